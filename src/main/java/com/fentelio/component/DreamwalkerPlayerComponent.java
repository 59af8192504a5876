/*
 * Tracks one player's state for the Dreamwalker role: a timed fake poison that drains mood, a weak
 * shield that either absorbs a hit or expires once survived, a single good dream shield with brief
 * invulnerability, and a nightmare cooldown. Progress counters live on the Dreamwalker who applied
 * an effect. When a target's fake poison runs out, or their weak shield is consumed or outlasted,
 * the owner is looked up by UUID in the same world and their counter is raised. When a counter
 * reaches the threshold, an owner who is still a Dreamwalker becomes Nightmare or Dream Guardian
 * and is sent a role announcement. serverTick drives every countdown, and sync pushes each change
 * to clients.
 */
package com.fentelio.component;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioRoles;
import com.fentelio.achievement.AchievementManager;
import com.fentelio.item.FenteLioItems;
import com.fentelio.util.XWatheGameBalance;
import com.fentelio.util.XWatheRoleFactions;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.client.gui.RoleAnnouncementTexts;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.util.AnnounceWelcomePayload;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.events.ModdedRoleAssigned;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

public class DreamwalkerPlayerComponent implements AutoSyncedComponent, ServerTickingComponent {

    public static final ComponentKey<DreamwalkerPlayerComponent> KEY = ComponentRegistry.getOrCreate(
            FenteLio.id("dreamwalker"), DreamwalkerPlayerComponent.class);

    /**
     * Fake poison lasts a random span between these two bounds, and a weak shield's owner is
     * credited only once this survival span has run out.
     */
    private static final int FAKE_POISON_MIN_TICKS = GameConstants.getInTicks(0, 30);
    private static final int FAKE_POISON_MAX_TICKS = GameConstants.getInTicks(1, 0);
    private static final int WEAK_SHIELD_SURVIVAL_TICKS = GameConstants.getInTicks(0, 30);

    private final class_1657 player;

    /**
     * -1 means no fake poison and a positive value is the ticks left; isFakePoisoned tests for
     * more than zero, so 0 also counts as inactive.
     */
    private int fakePoisonTicks = -1;
    private UUID fakePoisoner;
    private boolean fakePoisonWarned;
    /**
     * Decides whether the end of this poison credits the poisoner; the one-argument
     * applyFakePoison passes true.
     */
    private boolean fakePoisonCountsForDreamwalker;

    /**
     * These counters are read on the Dreamwalker who owns the effects, not on the targets, and
     * both are compared with getPoisonRequiredCount.
     */
    private int fakePoisonCount;
    private int weakShieldCount;
    /**
     * Set by initializeGoal; 0 means no goal and disables both transformations.
     */
    private int requiredCount;

    /**
     * The active flag is the hit-absorbing part and the survival ticks are the timer started with
     * it; clearWeakShieldSurvival resets both together.
     */
    private boolean weakShieldActive;
    private UUID weakShieldOwner;
    private int weakShieldSurvivalTicks;

    private int nightmareCooldown;

    /**
     * goodDreamUsed stays true until reset, so a player gets at most one good dream between
     * resets; the shield and invulnerability timers count down independently.
     */
    private boolean goodDreamUsed;
    private UUID goodDreamOwner;
    private int goodDreamShieldTicks;
    private int goodDreamInvulnerableTicks;

    public DreamwalkerPlayerComponent(class_1657 player) {
        this.player = player;
    }

    /**
     * Puts every field back to its starting value, including -1 for no poison, and syncs so
     * clients drop the old state.
     */
    public void reset() {
        this.fakePoisonTicks = -1;
        this.fakePoisoner = null;
        this.fakePoisonWarned = false;
        this.fakePoisonCountsForDreamwalker = false;
        this.fakePoisonCount = 0;
        this.weakShieldCount = 0;
        this.requiredCount = 0;
        this.weakShieldActive = false;
        this.weakShieldOwner = null;
        this.weakShieldSurvivalTicks = 0;
        this.nightmareCooldown = 0;
        this.goodDreamUsed = false;
        this.goodDreamOwner = null;
        this.goodDreamShieldTicks = 0;
        this.goodDreamInvulnerableTicks = 0;
        this.sync();
    }

    // 开局时固定本局目标次数，并清零计数。
    public void initializeGoal(int playerCount) {
        // The per-round target comes from XWatheGameBalance based on player count; the thresholds
        // actually checked are this value plus one.
        this.requiredCount = XWatheGameBalance.countRoleTarget(playerCount);
        this.fakePoisonCount = 0;
        this.weakShieldCount = 0;
        this.sync();
    }

    /**
     * Defaults to a poison that credits the poisoner when it finishes.
     */
    public void applyFakePoison(@Nullable UUID poisoner) {
        applyFakePoison(poisoner, true);
    }

    public void applyFakePoison(@Nullable UUID poisoner, boolean countsForDreamwalker) {
        // Virus-role players are immune, and the call leaves any poison they already have
        // untouched.
        if (this.isVirusRole()) {
            return;
        }
        // Reapplying overwrites the poisoner, rolls a fresh random duration and re-arms the
        // warning, so the timer restarts rather than stacking.
        this.fakePoisoner = poisoner;
        this.fakePoisonCountsForDreamwalker = countsForDreamwalker;
        this.fakePoisonTicks = this.player.method_37908().method_8409().method_39332(FAKE_POISON_MIN_TICKS, FAKE_POISON_MAX_TICKS);
        this.fakePoisonWarned = false;
        this.sync();
    }

    public boolean isFakePoisoned() {
        return this.fakePoisonTicks > 0;
    }

    /**
     * Refuses while a shield is up or its survival timer still runs, so a player holds at most one
     * weak shield at a time; the result says whether one was placed.
     */
    public boolean addWeakShield(@Nullable UUID owner) {
        if (this.weakShieldActive || this.weakShieldSurvivalTicks > 0) {
            return false;
        }
        this.weakShieldActive = true;
        this.weakShieldOwner = owner;
        this.weakShieldSurvivalTicks = WEAK_SHIELD_SURVIVAL_TICKS;
        this.sync();
        return true;
    }

    /**
     * Used when the shield absorbs something: the holder's mood drops to zero and the survival
     * timer ends, so the shield cannot pay out a second time. The owner is credited only when
     * shouldCount is true. Returns false and changes nothing if no shield is up.
     */
    public boolean consumeWeakShield(boolean shouldCount) {
        if (!this.weakShieldActive) {
            return false;
        }
        // The owner is captured first because clearWeakShieldSurvival nulls it.
        UUID ownerUuid = this.weakShieldOwner;
        this.weakShieldActive = false;
        PlayerMoodComponent.KEY.get(this.player).setMood(0.0f);
        this.clearWeakShieldSurvival();
        if (shouldCount) {
            this.awardWeakShieldCount(ownerUuid);
        }
        this.sync();
        return true;
    }

    public boolean hasGoodDreamInvulnerability() {
        return this.goodDreamInvulnerableTicks > 0;
    }

    /**
     * Succeeds once per granted shield: the first call zeroes the shield ticks and tells the
     * achievement manager about the owner, provided an owner was recorded and the world is a
     * server world.
     */
    public boolean consumeGoodDreamShield() {
        if (this.goodDreamShieldTicks <= 0) {
            return false;
        }
        UUID owner = this.goodDreamOwner;
        this.goodDreamShieldTicks = 0;
        this.goodDreamOwner = null;
        if (owner != null && this.player.method_37908() instanceof class_3218 world) {
            AchievementManager.onGoodDreamTriggered(world, owner);
        }
        this.sync();
        return true;
    }

    public boolean grantGoodDream() {
        return this.grantGoodDream(null);
    }

    /**
     * The used flag is set even with a null owner, so every later call returns false until reset.
     */
    public boolean grantGoodDream(@Nullable UUID owner) {
        if (this.goodDreamUsed) {
            return false;
        }
        this.goodDreamUsed = true;
        this.goodDreamOwner = owner;
        this.goodDreamShieldTicks = GameConstants.getInTicks(0, 30);
        this.goodDreamInvulnerableTicks = GameConstants.getInTicks(0, 5);
        this.sync();
        return true;
    }

    public int getFakePoisonCount() {
        return this.fakePoisonCount;
    }

    public int getWeakShieldCount() {
        return this.weakShieldCount;
    }

    public int getRequiredCount() {
        return this.requiredCount;
    }

    /**
     * Both transformations need one more than the stored goal. For example, a goal of 3 requires 4
     * finished poisons or 4 credited shields, while a goal of 0 stays 0 and blocks transformation.
     */
    public int getPoisonRequiredCount() {
        return this.requiredCount > 0 ? this.requiredCount + 1 : 0;
    }

    public int getNightmareCooldown() {
        return this.nightmareCooldown;
    }

    public void setNightmareCooldown(int nightmareCooldown) {
        // Negative values clamp to 0.
        this.nightmareCooldown = Math.max(0, nightmareCooldown);
        this.sync();
    }

    /**
     * Plain timers tick first, then weak shield survival, then fake poison; sync runs on every
     * tick, even when nothing changed.
     */
    @Override
    public void serverTick() {
        if (this.nightmareCooldown > 0) {
            this.nightmareCooldown--;
        }
        if (this.goodDreamShieldTicks > 0) {
            this.goodDreamShieldTicks--;
        }
        if (this.goodDreamInvulnerableTicks > 0) {
            this.goodDreamInvulnerableTicks--;
        }
        this.tickWeakShieldSurvival();
        this.tickFakePoison();
        this.sync();
    }

    private void tickWeakShieldSurvival() {
        if (this.weakShieldSurvivalTicks <= 0) {
            return;
        }

        // Death or leaving survival mode cancels the survival timer without crediting the owner.
        if (!GameFunctions.isPlayerAliveAndSurvival(this.player)) {
            this.clearWeakShieldSurvival();
            return;
        }

        // Decrements first and awards only on the tick the value reaches zero; a value of 1
        // becomes 0 and pays out on that tick.
        this.weakShieldSurvivalTicks--;
        if (this.weakShieldSurvivalTicks > 0) {
            return;
        }

        UUID ownerUuid = this.weakShieldOwner;
        this.clearWeakShieldSurvival();
        this.awardWeakShieldCount(ownerUuid);
    }

    /**
     * Skips silently when there is no owner or the owner is not in this world. The increment is
     * made directly on the owner's component, which then checks its own transformation.
     */
    private void awardWeakShieldCount(@Nullable UUID ownerUuid) {
        if (ownerUuid == null) {
            return;
        }
        class_1657 owner = this.player.method_37908().method_18470(ownerUuid);
        if (owner == null) {
            return;
        }
        DreamwalkerPlayerComponent ownerComponent = KEY.get(owner);
        ownerComponent.weakShieldCount++;
        ownerComponent.tryTransformFromShield();
        ownerComponent.sync();
    }

    private void clearWeakShieldSurvival() {
        this.weakShieldOwner = null;
        this.weakShieldSurvivalTicks = 0;
        this.weakShieldActive = false;
    }

    private void tickFakePoison() {
        if (this.fakePoisonTicks <= 0) {
            return;
        }

        // The poison ends with no credit if the target is dead, not in survival, a robot, or has
        // since become Virus.
        if (!GameFunctions.isPlayerAliveAndSurvival(this.player) || FenteLio.isRobot(this.player) || this.isVirusRole()) {
            this.clearFakePoison();
            return;
        }

        PlayerMoodComponent mood = PlayerMoodComponent.KEY.get(this.player);
        // Each tick lowers mood by four times GameConstants.MOOD_DRAIN.
        mood.setMood(mood.getMood() - GameConstants.MOOD_DRAIN * 4.0f);

        this.fakePoisonTicks--;
        // The warning fires once, on the first tick the remaining time is at or below the
        // getInTicks(0, 5) threshold; the flag stops repeats.
        if (!this.fakePoisonWarned && this.fakePoisonTicks <= GameConstants.getInTicks(0, 5)) {
            this.fakePoisonWarned = true;
            this.player.method_7353(class_2561.method_43471("message.fentelio.poison_sick"), true);
        }
        if (this.fakePoisonTicks <= 0) {
            // Poisoner and credit flag are read before clearFakePoison wipes them.
            UUID poisoner = this.fakePoisoner;
            boolean shouldCount = this.fakePoisonCountsForDreamwalker;
            this.clearFakePoison();
            if (shouldCount && poisoner != null) {
                class_1657 owner = this.player.method_37908().method_18470(poisoner);
                if (owner != null) {
                    DreamwalkerPlayerComponent ownerComponent = KEY.get(owner);
                    ownerComponent.fakePoisonCount++;
                    ownerComponent.tryTransformFromPoison();
                    ownerComponent.sync();
                }
            }
        }
    }

    /**
     * Does not sync by itself: serverTick syncs at its end, and clearFakePoisonEffect syncs for
     * outside callers.
     */
    private void clearFakePoison() {
        this.fakePoisonTicks = -1;
        this.fakePoisoner = null;
        this.fakePoisonWarned = false;
        this.fakePoisonCountsForDreamwalker = false;
    }

    public void clearFakePoisonEffect() {
        this.clearFakePoison();
        this.sync();
    }

    private boolean isVirusRole() {
        return FenteLioRoles.isRole(GameWorldComponent.KEY.get(this.player.method_37908()), this.player, FenteLioRoles.VIRUS);
    }

    private void tryTransformFromPoison() {
        int poisonRequiredCount = this.getPoisonRequiredCount();
        if (poisonRequiredCount > 0 && this.fakePoisonCount >= poisonRequiredCount) {
            this.transformTo(FenteLioRoles.NIGHTMARE);
        }
    }

    private void tryTransformFromShield() {
        // The shield path also uses getPoisonRequiredCount, so both counters share one threshold.
        int shieldRequiredCount = this.getPoisonRequiredCount();
        if (shieldRequiredCount > 0 && this.weakShieldCount >= shieldRequiredCount) {
            this.transformTo(FenteLioRoles.DREAM_GUARDIAN);
        }
    }

    /**
     * Does nothing unless this is a server player whom the game world still records as
     * Dreamwalker.
     */
    private void transformTo(Role role) {
        if (!(this.player instanceof class_3222 serverPlayer)) {
            return;
        }
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(serverPlayer.method_37908());
        if (!gameWorldComponent.isRole(serverPlayer, FenteLioRoles.DREAMWALKER)) {
            return;
        }
        // The role is added first, then ModdedRoleAssigned fires and the announcement is sent.
        // After that, a Nightmare receives a teleport item and a Dream Guardian triggers the
        // last-killer reward.
        gameWorldComponent.addRole(serverPlayer, role);
        ModdedRoleAssigned.EVENT.invoker().assignModdedRole(serverPlayer, role);
        this.announceTransformedRole(serverPlayer, gameWorldComponent, role);

        if (role == FenteLioRoles.NIGHTMARE) {
            serverPlayer.method_7270(FenteLioItems.NIGHTMARE_TELEPORT.method_7854());
        } else if (role == FenteLioRoles.DREAM_GUARDIAN) {
            rewardLastLivingKiller(serverPlayer, gameWorldComponent);
        }
    }

    /**
     * Counts living survival-mode killers among all players except the transformed one and returns
     * as soon as a second is found. Only when exactly one exists does that player get 100 added to
     * their shop balance. With zero killers nothing happens, and with two the loop exits early.
     */
    private void rewardLastLivingKiller(class_3222 transformedPlayer, GameWorldComponent gameWorldComponent) {
        class_3222 lastKiller = null;
        int livingKillers = 0;
        for (class_3222 player : transformedPlayer.method_51469().method_18456()) {
            if (player == transformedPlayer || !GameFunctions.isPlayerAliveAndSurvival(player)) {
                continue;
            }
            if (XWatheRoleFactions.isKiller(gameWorldComponent.getRole(player))) {
                lastKiller = player;
                if (++livingKillers > 1) {
                    return;
                }
            }
        }
        if (livingKillers == 1 && lastKiller != null) {
            PlayerShopComponent.KEY.get(lastKiller).addToBalance(100);
        }
    }

    private void announceTransformedRole(class_3222 serverPlayer, GameWorldComponent gameWorldComponent, Role role) {
        Object announcement = Harpymodloader.autogeneratedAnnouncements.get(role);
        int roleIndex = RoleAnnouncementTexts.ROLE_ANNOUNCEMENT_TEXTS.indexOf(announcement);
        if (roleIndex < 0) {
            roleIndex = RoleAnnouncementTexts.ROLE_ANNOUNCEMENT_TEXTS.indexOf(
                    role == FenteLioRoles.NIGHTMARE ? RoleAnnouncementTexts.KILLER : RoleAnnouncementTexts.CIVILIAN
            );
        }
        if (roleIndex >= 0) {
            ServerPlayNetworking.send(serverPlayer, new AnnounceWelcomePayload(
                    roleIndex,
                    this.countKillerFactionPlayers(serverPlayer, gameWorldComponent),
                    0
            ));
        }
    }

    /**
     * Counts every online player whose role is in the killer faction, including the viewer and
     * dead players.
     */
    private int countKillerFactionPlayers(class_3222 viewer, GameWorldComponent gameWorldComponent) {
        int count = 0;
        for (class_3222 player : viewer.method_51469().method_18456()) {
            if (XWatheRoleFactions.isKiller(gameWorldComponent.getRole(player))) {
                count++;
            }
        }
        return count;
    }

    public void sync() {
        KEY.sync(this.player);
    }

    @Override
    public void writeToNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        // UUIDs are written only when not null; readFromNbt checks for each one and restores null
        // when it is absent.
        tag.method_10569("fakePoisonTicks", this.fakePoisonTicks);
        if (this.fakePoisoner != null) {
            tag.method_25927("fakePoisoner", this.fakePoisoner);
        }
        tag.method_10556("fakePoisonWarned", this.fakePoisonWarned);
        tag.method_10556("fakePoisonCountsForDreamwalker", this.fakePoisonCountsForDreamwalker);
        tag.method_10569("fakePoisonCount", this.fakePoisonCount);
        tag.method_10569("weakShieldCount", this.weakShieldCount);
        tag.method_10569("requiredCount", this.requiredCount);
        tag.method_10556("weakShieldActive", this.weakShieldActive);
        if (this.weakShieldOwner != null) {
            tag.method_25927("weakShieldOwner", this.weakShieldOwner);
        }
        tag.method_10569("weakShieldSurvivalTicks", this.weakShieldSurvivalTicks);
        tag.method_10569("nightmareCooldown", this.nightmareCooldown);
        tag.method_10556("goodDreamUsed", this.goodDreamUsed);
        if (this.goodDreamOwner != null) {
            tag.method_25927("goodDreamOwner", this.goodDreamOwner);
        }
        tag.method_10569("goodDreamShieldTicks", this.goodDreamShieldTicks);
        tag.method_10569("goodDreamInvulnerableTicks", this.goodDreamInvulnerableTicks);
    }

    @Override
    public void readFromNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        // Each field falls back to its reset value when its key is missing, for example -1 for
        // fakePoisonTicks and 0 for the counters.
        this.fakePoisonTicks = tag.method_10545("fakePoisonTicks") ? tag.method_10550("fakePoisonTicks") : -1;
        this.fakePoisoner = tag.method_25928("fakePoisoner") ? tag.method_25926("fakePoisoner") : null;
        this.fakePoisonWarned = tag.method_10545("fakePoisonWarned") && tag.method_10577("fakePoisonWarned");
        this.fakePoisonCountsForDreamwalker = tag.method_10545("fakePoisonCountsForDreamwalker") && tag.method_10577("fakePoisonCountsForDreamwalker");
        this.fakePoisonCount = tag.method_10545("fakePoisonCount") ? tag.method_10550("fakePoisonCount") : 0;
        this.weakShieldCount = tag.method_10545("weakShieldCount") ? tag.method_10550("weakShieldCount") : 0;
        this.requiredCount = tag.method_10545("requiredCount") ? tag.method_10550("requiredCount") : 0;
        this.weakShieldActive = tag.method_10545("weakShieldActive") && tag.method_10577("weakShieldActive");
        this.weakShieldOwner = tag.method_25928("weakShieldOwner") ? tag.method_25926("weakShieldOwner") : null;
        this.weakShieldSurvivalTicks = tag.method_10545("weakShieldSurvivalTicks") ? tag.method_10550("weakShieldSurvivalTicks") : 0;
        this.nightmareCooldown = tag.method_10545("nightmareCooldown") ? tag.method_10550("nightmareCooldown") : 0;
        this.goodDreamUsed = tag.method_10545("goodDreamUsed") && tag.method_10577("goodDreamUsed");
        this.goodDreamOwner = tag.method_25928("goodDreamOwner") ? tag.method_25926("goodDreamOwner") : null;
        this.goodDreamShieldTicks = tag.method_10545("goodDreamShieldTicks") ? tag.method_10550("goodDreamShieldTicks") : 0;
        this.goodDreamInvulnerableTicks = tag.method_10545("goodDreamInvulnerableTicks") ? tag.method_10550("goodDreamInvulnerableTicks") : 0;
    }
}
