/*
 * Runs a fatal poison countdown on a player, ticked on the server. poison starts or restarts the
 * timer, and poisonOrHasten either starts it or shortens a running one. Each tick while poisoned,
 * serverTick drains mood, sends a one-time warning near the end and kills the player when the
 * timer runs out, crediting the stored poisoner. Robots, the VIRUS role and players who are dead
 * or not in survival are cleared instead of ticked. A timer of -1 (or any value up to 0) means not
 * poisoned.
 */
package com.fentelio.component;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioDeathReasons;
import com.fentelio.FenteLioRoles;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_7225;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

public class PoisonKillerPoisonComponent implements AutoSyncedComponent, ServerTickingComponent {

    public static final ComponentKey<PoisonKillerPoisonComponent> KEY =
            ComponentRegistry.getOrCreate(FenteLio.id("poison_killer_poison"), PoisonKillerPoisonComponent.class);

    private final class_1657 player;
    /**
     * -1 marks "not poisoned"; isPoisoned and serverTick treat any value at or below 0 the same
     * way.
     */
    private int ticksRemaining = -1;
    private UUID poisoner;
    private boolean warned;

    public PoisonKillerPoisonComponent(class_1657 player) {
        this.player = player;
    }

    public void poison(@Nullable class_1657 poisoner, int ticks) {
        poison(poisoner == null ? null : poisoner.method_5667(), ticks);
    }

    /**
     * Replaces any running poison outright, including its poisoner, and clears warned so the end
     * warning can show again.
     */
    public void poison(@Nullable UUID poisoner, int ticks) {
        this.poisoner = poisoner;
        this.ticksRemaining = ticks;
        this.warned = false;
        sync();
    }

    /**
     * A fresh poison uses freshTicks. A running one is shortened by hastenTicks, kept at least 1
     * and capped at maxTicks: 400 left with hasten 100 and max 600 gives 300, and 50 left with
     * hasten 100 gives 1, so the next tick kills. The poisoner is replaced in both branches.
     */
    public void poisonOrHasten(@Nullable UUID poisoner, int freshTicks, int hastenTicks, int maxTicks) {
        this.poisoner = poisoner;
        if (ticksRemaining <= 0) {
            ticksRemaining = freshTicks;
        } else {
            ticksRemaining = Math.min(maxTicks, Math.max(1, ticksRemaining - hastenTicks));
        }
        warned = false;
        sync();
    }

    public void reset() {
        ticksRemaining = -1;
        poisoner = null;
        warned = false;
        sync();
    }

    public boolean isPoisoned() {
        return ticksRemaining > 0;
    }

    @Override
    public void serverTick() {
        if (ticksRemaining <= 0) return;
        // Robots and the VIRUS role lose the poison without dying.
        if (FenteLio.isRobot(player)
                || FenteLioRoles.isRole(GameWorldComponent.KEY.get(player.method_37908()), player, FenteLioRoles.VIRUS)) {
            reset();
            return;
        }
        if (!GameFunctions.isPlayerAliveAndSurvival(player)) {
            reset();
            return;
        }

        PlayerMoodComponent mood = PlayerMoodComponent.KEY.get(player);
        // Mood drains at four times the base MOOD_DRAIN on every poisoned tick.
        mood.setMood(mood.getMood() - GameConstants.MOOD_DRAIN * 4f);

        ticksRemaining--;
        // warned ensures the near-end message is sent only once per poisoning, at the first tick
        // at or below the getInTicks(0, 5) threshold.
        if (!warned && ticksRemaining <= GameConstants.getInTicks(0, 5)) {
            warned = true;
            player.method_7353(class_2561.method_43471("message.fentelio.poison_sick"), true);
        }
        if (ticksRemaining <= 0) {
            // The killer is looked up before reset, because reset clears the poisoner UUID; if
            // that player is not in the world, the kill is credited to no one.
            class_1657 killer = poisoner == null ? null : player.method_37908().method_18470(poisoner);
            // Reset runs before killPlayer, so the component is no longer poisoned during the kill
            // and later ticks return at once.
            reset();
            GameFunctions.killPlayer(player, true, killer, FenteLioDeathReasons.POISON);
        } else {
            sync();
        }
    }

    public void sync() {
        KEY.sync(player);
    }

    @Override
    public void writeToNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("ticksRemaining", ticksRemaining);
        tag.method_10556("warned", warned);
        // The poisoner key is written only when set, so reading treats its absence as null.
        if (poisoner != null) tag.method_25927("poisoner", poisoner);
    }

    @Override
    public void readFromNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        // A missing timer reads back as -1, matching the not-poisoned default.
        ticksRemaining = tag.method_10545("ticksRemaining") ? tag.method_10550("ticksRemaining") : -1;
        warned = tag.method_10545("warned") && tag.method_10577("warned");
        poisoner = tag.method_10545("poisoner") ? tag.method_25926("poisoner") : null;
    }
}
