/*
 * Holds a questioner player's cooldown, wrong-guess count, current price and current reward. Each
 * correct guess raises the price and lowers the reward within fixed limits. Each wrong guess
 * raises a counter that only reset clears. serverTick counts the cooldown down and syncs every
 * tick while it runs.
 */
package com.fentelio.component;

import com.fentelio.FenteLio;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

import org.jetbrains.annotations.NotNull;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ClientTickingComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

public class QuestionerPlayerComponent implements AutoSyncedComponent, ServerTickingComponent, ClientTickingComponent {
    public static final ComponentKey<QuestionerPlayerComponent> KEY =
            ComponentRegistry.getOrCreate(FenteLio.id("questioner"), QuestionerPlayerComponent.class);

    public static final int BASE_PRICE = 25;
    public static final int MAX_PRICE = 100;
    public static final int BASE_REWARD = 100;
    public static final int MIN_REWARD = 25;
    /**
     * 95 seconds at 20 ticks per second, which is 1900 ticks.
     */
    public static final int COOLDOWN_TICKS = 95 * 20;

    private final class_1657 player;

    private int cooldown = 0;
    private int wrongGuesses = 0;
    private int price = BASE_PRICE;
    private int reward = BASE_REWARD;

    public QuestionerPlayerComponent(class_1657 player) {
        this.player = player;
    }

    public void reset() {
        cooldown = 0;
        wrongGuesses = 0;
        price = BASE_PRICE;
        reward = BASE_REWARD;
        sync();
    }

    @Override
    public void serverTick() {
        // Syncs every tick while the cooldown runs, so clients can show the countdown, and stops
        // syncing once it reaches 0.
        if (cooldown > 0) {
            cooldown--;
            sync();
        }
    }

    @Override
    public void clientTick() {

    }

    public void sync() {
        KEY.sync(player);
    }

    public int getCooldown() {
        return cooldown;
    }

    public int getWrongGuesses() {
        return wrongGuesses;
    }

    public int getPrice() {
        return price;
    }

    public int getReward() {
        return reward;
    }

    public boolean hasCooldown() {
        return cooldown > 0;
    }

    /**
     * Always restarts at the full duration, even if a cooldown is already running.
     */
    public void startCooldown() {
        cooldown = COOLDOWN_TICKS;
        sync();
    }

    /**
     * Moves in steps of 25 from the base values: price 25 to 50 to 75 to 100, and reward 100 to 75
     * to 50 to 25. After three correct guesses both stay at their limits.
     */
    public void recordCorrectGuess() {
        price = Math.min(MAX_PRICE, price + 25);
        reward = Math.max(MIN_REWARD, reward - 25);
        sync();
    }

    /**
     * Returns the count after the increment, so the first wrong guess returns 1.
     */
    public int recordWrongGuess() {
        wrongGuesses++;
        sync();
        return wrongGuesses;
    }

    @Override
    public void writeToNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("cooldown", cooldown);
        tag.method_10569("wrongGuesses", wrongGuesses);
        tag.method_10569("price", price);
        tag.method_10569("reward", reward);
    }

    /**
     * Missing keys fall back to the constructor defaults, including BASE_PRICE and BASE_REWARD
     * rather than 0.
     */
    @Override
    public void readFromNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        cooldown = tag.method_10545("cooldown") ? tag.method_10550("cooldown") : 0;
        wrongGuesses = tag.method_10545("wrongGuesses") ? tag.method_10550("wrongGuesses") : 0;
        price = tag.method_10545("price") ? tag.method_10550("price") : BASE_PRICE;
        reward = tag.method_10545("reward") ? tag.method_10550("reward") : BASE_REWARD;
    }
}
