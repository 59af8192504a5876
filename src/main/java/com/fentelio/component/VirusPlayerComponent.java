/*
 * Runs a per-player virus infection driven by server ticks. Infections stack layers and start an
 * incubation timer; when incubation ends the player starts coughing. Each symptomatic tick then
 * drains mood for a while, and once every 20 ticks a death chance is rolled that grows with
 * layers, with death forced after a fixed count. A short burst timer kills players holding 12 or
 * more layers, the antidote clears the infection and blocks new ones for a while, and a
 * fast-reload flag pairs with the virus reagent cooldown. Robots and players outside an ACTIVE
 * game have their state reset, and the Virus role is refused infection.
 */
package com.fentelio.component;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioDeathReasons;
import com.fentelio.FenteLioRoles;
import com.fentelio.item.FenteLioItems;
import com.fentelio.util.VirusManager;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7225;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

public class VirusPlayerComponent implements AutoSyncedComponent, ServerTickingComponent {
    public static final ComponentKey<VirusPlayerComponent> KEY = ComponentRegistry.getOrCreate(
            FenteLio.id("virus"), VirusPlayerComponent.class);

    private static final int INCUBATION_TICKS = GameConstants.getInTicks(1, 0);
    private static final int MOOD_DRAIN_TICKS = GameConstants.getInTicks(1, 0);
    private static final int COUGH_ROLL_TICKS = GameConstants.getInTicks(0, 10);
    /**
     * Length of the window set by clearAndProtect; infect and scheduleReagentBurst both do nothing
     * while it runs.
     */
    private static final int ANTIDOTE_PROTECTION_TICKS = GameConstants.getInTicks(1, 0);
    /**
     * Delay between arming the burst and the kill in serverTick.
     */
    private static final int REAGENT_BURST_DEATH_TICKS = GameConstants.getInTicks(0, 3);
    /**
     * Once symptomaticTicks reaches this, the next once-per-20-ticks check kills the player
     * regardless of the death roll.
     */
    private static final int GUARANTEED_DEATH_TICKS = GameConstants.getInTicks(6, 30);
    private static final class_3414 COUGH_SOUND = class_3414.method_47908(class_2960.method_60655("noellesroles", "cough"));
    private final class_1657 player;
    /**
     * Stacked infection count; above 0 means infected. It sets the death chance and the 12-layer
     * burst threshold.
     */
    private int layers;
    private int incubationTicks;
    private int symptomaticTicks;
    private boolean coughing;
    /**
     * Overwritten by every infect call and credited as killer for symptom deaths. burstInfector is
     * kept separately so a burst kill credits whoever armed it.
     */
    private UUID infector;
    private int antidoteProtectionTicks;
    private int burstDeathTicks;
    private UUID burstInfector;
    private boolean fastReloadReady;

    public VirusPlayerComponent(class_1657 player) {
        this.player = player;
    }

    /**
     * The player overloads pass the UUID on; the one-argument forms add a single layer with the
     * burst rule off.
     */
    public void infect(@Nullable class_1657 infector) {
        this.infect(infector == null ? null : infector.method_5667());
    }

    public void infect(@Nullable UUID infector) {
        this.infect(infector, 1, false);
    }

    public void infect(@Nullable class_1657 infector, int layers, boolean instantDeathAtTwelve) {
        this.infect(infector == null ? null : infector.method_5667(), layers, instantDeathAtTwelve);
    }

    public void infect(@Nullable UUID infector, int addedLayers, boolean instantDeathAtTwelve) {
        if (FenteLio.isRobot(this.player)
                || FenteLioRoles.isRole(GameWorldComponent.KEY.get(this.player.method_37908()), this.player, FenteLioRoles.VIRUS)) {
            // Robots and the Virus itself cannot be infected; clear any stale state.
            if (this.layers > 0 || this.incubationTicks > 0 || this.symptomaticTicks > 0 || this.coughing
                    || this.burstDeathTicks > 0) {
                this.reset();
            }
            return;
        }
        // While protected, an infection is dropped whole: no layers are added and the infector is
        // unchanged.
        if (this.antidoteProtectionTicks > 0) {
            return;
        }

        // Stored layers below 0 count as 0, and at least one layer is always added. For example, 3
        // layers plus addedLayers 0 gives 4, and plus 5 gives 8.
        this.layers = Math.max(0, this.layers) + Math.max(1, addedLayers);
        this.infector = infector;
        // Incubation starts only when the player is neither coughing nor incubating, so a
        // reinfection does not restart a running incubation or send a coughing player back into
        // it.
        if (!this.coughing && this.incubationTicks <= 0) {
            this.incubationTicks = INCUBATION_TICKS;
            this.symptomaticTicks = 0;
        }
        // With the flag set, reaching 12 here arms the burst; for example, 10 layers plus 2 does
        // it. Each such call rearms the timer to its full length.
        if (instantDeathAtTwelve && this.layers >= 12) {
            this.burstDeathTicks = REAGENT_BURST_DEATH_TICKS;
            this.burstInfector = infector;
        }

        this.sync();
    }

    /**
     * Unlike reset, this leaves fastReloadReady as it is and starts the protection window instead
     * of clearing it.
     */
    public void clearAndProtect() {
        this.layers = 0;
        this.incubationTicks = 0;
        this.symptomaticTicks = 0;
        this.coughing = false;
        this.infector = null;
        this.burstDeathTicks = 0;
        this.burstInfector = null;
        this.antidoteProtectionTicks = ANTIDOTE_PROTECTION_TICKS;
        this.sync();
    }

    public void reset() {
        this.layers = 0;
        this.incubationTicks = 0;
        this.symptomaticTicks = 0;
        this.coughing = false;
        this.infector = null;
        this.antidoteProtectionTicks = 0;
        this.burstDeathTicks = 0;
        this.burstInfector = null;
        this.fastReloadReady = false;
        this.sync();
    }

    public boolean isInfected() {
        return this.layers > 0;
    }

    public boolean isSymptomatic() {
        return this.layers > 0 && this.coughing;
    }

    public int getLayers() {
        return this.layers;
    }

    public boolean hasAntidoteProtection() {
        return this.antidoteProtectionTicks > 0;
    }

    public void scheduleReagentBurst(@Nullable class_1657 infector) {
        this.scheduleReagentBurst(infector == null ? null : infector.method_5667());
    }

    /**
     * This needs strictly more than 12 layers, unlike infect's 12-or-more test, and a player that
     * isActivePlayer accepts.
     */
    public void scheduleReagentBurst(@Nullable UUID infector) {
        if (FenteLio.isRobot(this.player)
                || this.layers <= 12 || this.antidoteProtectionTicks > 0 || !this.isActivePlayer()) {
            return;
        }
        this.burstDeathTicks = REAGENT_BURST_DEATH_TICKS;
        this.burstInfector = infector;
        this.sync();
    }

    /**
     * Pairs with consumeFastReload, which returns true once for each call here.
     */
    public void readyFastReload() {
        this.fastReloadReady = true;
        // Clear the reagent's item cooldown.
        this.player.method_7357().method_7906(FenteLioItems.VIRUS_REAGENT, 0);
        this.sync();
    }

    public boolean consumeFastReload() {
        if (!this.fastReloadReady) {
            return false;
        }
        this.fastReloadReady = false;
        this.sync();
        return true;
    }

    @Override
    public void serverTick() {
        // Robots are reset on any tick they hold state, so an infection cannot persist on them.
        if (FenteLio.isRobot(this.player)) {
            if (this.layers > 0 || this.incubationTicks > 0 || this.symptomaticTicks > 0 || this.coughing
                    || this.antidoteProtectionTicks > 0 || this.burstDeathTicks > 0) {
                this.reset();
            }
            return;
        }

        // Outside an ACTIVE game all state is dropped, including protection and the fast-reload
        // flag.
        if (GameWorldComponent.KEY.get(this.player.method_37908()).getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            if (this.layers > 0 || this.incubationTicks > 0 || this.symptomaticTicks > 0 || this.coughing
                    || this.antidoteProtectionTicks > 0 || this.burstDeathTicks > 0 || this.fastReloadReady) {
                this.reset();
            }
            return;
        }
        // Protection counts down before the layer check, so it also expires on uninfected players.
        // Those players are synced only while protection remains.
        if (this.antidoteProtectionTicks > 0) {
            this.antidoteProtectionTicks--;
        }

        if (this.layers <= 0) {
            if (this.antidoteProtectionTicks > 0) {
                this.sync();
            }
            return;
        }
        // An infected player that isActivePlayer no longer accepts loses all state instead of
        // progressing.
        if (!this.isActivePlayer()) {
            this.reset();
            return;
        }

        // The burst kill also needs 12 or more layers when the timer ends. The killer is looked up
        // by UUID in the world and stays null when burstInfector is unset, and reset runs before
        // killPlayer.
        if (this.burstDeathTicks > 0) {
            this.burstDeathTicks--;
            if (this.burstDeathTicks <= 0 && this.layers >= 12) {
                class_1657 killer = this.burstInfector == null
                        ? null
                        : this.player.method_37908().method_18470(this.burstInfector);
                this.reset();
                GameFunctions.killPlayer(this.player, true, killer, FenteLioDeathReasons.VIRUS_INFECTION);
                return;
            }
        }

        // During incubation a tick only counts down. The tick that reaches 0 starts coughing, and
        // the early return means symptoms are first counted on the next tick.
        if (this.incubationTicks > 0) {
            this.incubationTicks--;
            if (this.incubationTicks <= 0) {
                this.startCoughing();
            }
            this.sync();
            return;
        }

        // Covers layers present with neither incubation nor coughing running, starting symptoms at
        // once.
        if (!this.coughing) {
            this.startCoughing();
            this.sync();
            return;
        }

        // Mood drain applies only for the first MOOD_DRAIN_TICKS symptomatic ticks, taking three
        // quarters of GameConstants.MOOD_DRAIN per tick.
        this.symptomaticTicks++;
        if (this.symptomaticTicks <= MOOD_DRAIN_TICKS) {
            PlayerMoodComponent moodComponent = PlayerMoodComponent.KEY.get(this.player);
            moodComponent.setMood(moodComponent.getMood() - GameConstants.MOOD_DRAIN * 0.75f);
        }

        // Checks run on every 20th symptomatic tick. A cough additionally needs a multiple of
        // COUGH_ROLL_TICKS and a roll below 25 out of 100.
        if (this.symptomaticTicks % 20 == 0) {
            if (this.symptomaticTicks % COUGH_ROLL_TICKS == 0 && this.player.method_59922().method_43048(100) < 25) {
                this.playCough();
            }

            // The chance is 0.005 plus 0.005 per layer: 1 layer gives 0.01, 10 layers give 0.055,
            // and from 199 layers it is capped at 1.0.
            float deathChance = Math.min(1.0f, 0.005f + 0.005f * this.layers);
            if (this.symptomaticTicks >= GUARANTEED_DEATH_TICKS || this.player.method_59922().method_43057() < deathChance) {
                class_1657 killer = this.infector == null
                        ? null
                        : this.player.method_37908().method_18470(this.infector);
                this.reset();
                GameFunctions.killPlayer(this.player, true, killer, FenteLioDeathReasons.VIRUS_INFECTION);
                return;
            }
        }

        this.sync();
    }

    /**
     * Setting symptomaticTicks to 0 makes the mood drain window and the guaranteed-death count
     * start at cough onset.
     */
    private void startCoughing() {
        this.coughing = true;
        this.symptomaticTicks = 0;
        this.playCough();
    }

    /**
     * Played at the player's position with pitch 0.9 plus up to 0.2 drawn from the player's random
     * source.
     */
    private void playCough() {
        this.player.method_37908().method_43128(
                null,
                this.player.method_23317(),
                this.player.method_23320(),
                this.player.method_23321(),
                COUGH_SOUND,
                class_3419.field_15250,
                1.0f,
                0.9f + this.player.method_59922().method_43057() * 0.2f
        );
    }

    /**
     * True only for a class_3222 instance that VirusManager.isActiveGamePlayer accepts.
     */
    private boolean isActivePlayer() {
        return this.player instanceof class_3222 serverPlayer
                && VirusManager.isActiveGamePlayer(serverPlayer);
    }

    private void sync() {
        KEY.sync(this.player);
    }

    @Override
    public void writeToNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("layers", this.layers);
        tag.method_10569("incubationTicks", this.incubationTicks);
        tag.method_10569("symptomaticTicks", this.symptomaticTicks);
        tag.method_10556("coughing", this.coughing);
        tag.method_10569("antidoteProtectionTicks", this.antidoteProtectionTicks);
        tag.method_10569("burstDeathTicks", this.burstDeathTicks);
        tag.method_10556("fastReloadReady", this.fastReloadReady);
        // UUIDs are written only when set; readFromNbt restores null when their entries are
        // absent.
        if (this.infector != null) {
            tag.method_25927("infector", this.infector);
        }
        if (this.burstInfector != null) {
            tag.method_25927("burstInfector", this.burstInfector);
        }
    }

    @Override
    public void readFromNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        this.layers = tag.method_10545("layers") ? tag.method_10550("layers") : 0;
        this.incubationTicks = tag.method_10545("incubationTicks") ? tag.method_10550("incubationTicks") : 0;
        this.symptomaticTicks = tag.method_10545("symptomaticTicks") ? tag.method_10550("symptomaticTicks") : 0;
        this.coughing = tag.method_10545("coughing") && tag.method_10577("coughing");
        this.antidoteProtectionTicks = tag.method_10545("antidoteProtectionTicks") ? tag.method_10550("antidoteProtectionTicks") : 0;
        this.burstDeathTicks = tag.method_10545("burstDeathTicks") ? tag.method_10550("burstDeathTicks") : 0;
        this.fastReloadReady = tag.method_10545("fastReloadReady") && tag.method_10577("fastReloadReady");
        this.infector = tag.method_25928("infector") ? tag.method_25926("infector") : null;
        this.burstInfector = tag.method_25928("burstInfector") ? tag.method_25926("burstInfector") : null;
    }
}
