/*
 * Keeps three separate shield pools for a player: regular, antidote and stimulant. Each has its
 * own add and consume path. Adding goes through addCapped, which floors the count at zero and, for
 * the psychopath role, caps the total across all pools at one. Each consume spends one shield from
 * its own pool, reports it to achievements, plays a break sound at the player and syncs.
 * hasAnyShield checks all three pools together.
 */
package com.fentelio.component;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioRoles;
import com.fentelio.achievement.AchievementManager;

import dev.doctor4t.wathe.cca.GameWorldComponent;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7225;

import org.jetbrains.annotations.NotNull;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

public class ShieldPlayerComponent implements AutoSyncedComponent {
    public static final ComponentKey<ShieldPlayerComponent> KEY =
            ComponentRegistry.getOrCreate(FenteLio.id("shield"), ShieldPlayerComponent.class);

    private final class_1657 player;
    private int shields = 0;
    private int antidoteShields = 0;
    private int stimulantShields = 0;

    public ShieldPlayerComponent(class_1657 player) {
        this.player = player;
    }

    public void reset() {
        shields = 0;
        antidoteShields = 0;
        stimulantShields = 0;
        sync();
    }

    public int getShields() {
        return shields;
    }

    public int getAntidoteShields() {
        return antidoteShields;
    }

    public int getStimulantShields() {
        return stimulantShields;
    }

    public boolean hasAnyShield() {
        return shields > 0 || antidoteShields > 0 || stimulantShields > 0;
    }

    /**
     * A positive grant first removes any stimulant shield, so regular shields replace it. Because
     * this happens before addCapped counts the other pools, a psychopath holding only a stimulant
     * shield ends with 1 regular shield.
     */
    public void addShield(int amount) {
        if (amount > 0) {
            stimulantShields = 0;
        }
        shields = addCapped(shields, amount);
        sync();
    }

    public void addAntidoteShield(int amount) {
        antidoteShields = addCapped(antidoteShields, amount);
        sync();
    }

    /**
     * Refused while a regular or stimulant shield is held, so at most one stimulant shield exists
     * and never alongside regular shields. A psychopath is also refused while holding an antidote
     * shield; other roles may hold both.
     */
    public boolean addStimulantShield() {
        if (isPsychopath() && hasAnyShield()) return false;
        if (shields > 0 || stimulantShields > 0) return false;
        stimulantShields = 1;
        sync();
        return true;
    }

    /**
     * Returns false without side effects when the pool is empty, so callers can try each pool in
     * turn.
     */
    public boolean consumeShield() {
        if (shields <= 0) return false;
        shields--;
        AchievementManager.onAnyShieldTriggered(player);
        playBreakSound();
        sync();
        return true;
    }

    public boolean consumeAntidoteShield() {
        if (antidoteShields <= 0) return false;
        antidoteShields--;
        AchievementManager.onAnyShieldTriggered(player);
        playBreakSound();
        sync();
        return true;
    }

    public boolean consumeStimulantShield() {
        if (stimulantShields <= 0) return false;
        stimulantShields--;
        AchievementManager.onAnyShieldTriggered(player);
        playBreakSound();
        sync();
        return true;
    }

    private void playBreakSound() {
        player.method_37908().method_8396(null, player.method_24515(),
                class_3417.field_15150,
                class_3419.field_15250, 1f, 1f);
    }

    /**
     * Negative amounts lower the count but never below 0. For a psychopath the result is capped by
     * 1 minus the shields in the other pools: with 1 antidote shield, adding 2 regular shields
     * gives min(2, 0) = 0.
     */
    private int addCapped(int current, int amount) {
        int next = Math.max(0, current + amount);
        if (!isPsychopath()) return next;

        // Psychopaths may hold at most one shield of any kind in total
        int otherShields = shields + antidoteShields + stimulantShields - current;
        int remaining = Math.max(0, 1 - otherShields);
        return Math.min(next, remaining);
    }

    private boolean isPsychopath() {
        return FenteLioRoles.isRole(
                GameWorldComponent.KEY.get(player.method_37908()),
                player,
                FenteLioRoles.PSYCHOPATH
        );
    }

    public void sync() {
        KEY.sync(player);
    }

    @Override
    public void writeToNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("shields", shields);
        tag.method_10569("antidoteShields", antidoteShields);
        tag.method_10569("stimulantShields", stimulantShields);
    }

    @Override
    public void readFromNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        shields = tag.method_10545("shields") ? tag.method_10550("shields") : 0;
        antidoteShields = tag.method_10545("antidoteShields") ? tag.method_10550("antidoteShields") : 0;
        stimulantShields = tag.method_10545("stimulantShields") ? tag.method_10550("stimulantShields") : 0;
    }
}
