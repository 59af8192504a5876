/*
 * Applies poisons to players. A plate records a poison type and the poisoner's UUID. An item stack
 * can carry a concealed type and poisoner as data components, which applyConcealedPoison reads and
 * passes to applyToPlayer. applyToPlayer chooses a strong kill, a fake poison on the dreamwalker
 * component, or a timed poison on the killer-poison component. Every application method first
 * returns early for robots and VIRUS players. Shields on ShieldPlayerComponent are consumed before
 * any timer starts or any kill happens.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioDataComponentTypes;
import com.fentelio.FenteLioDeathReasons;
import com.fentelio.FenteLioRoles;
import com.fentelio.access.FenteLioPoisonedPlate;
import com.fentelio.component.DreamwalkerPlayerComponent;
import com.fentelio.component.PoisonKillerPoisonComponent;
import com.fentelio.component.ShieldPlayerComponent;

import dev.doctor4t.wathe.block_entity.BeveragePlateBlockEntity;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.jetbrains.annotations.Nullable;

public final class PoisonDelivery {
    /**
     * Bounds for the random delay of a normal poison, taken from getInTicks(0, 30) and
     * getInTicks(1, 0). NORMAL_MAX_TICKS is also passed to the scorpion poison as its cap.
     */
    private static final int NORMAL_MIN_TICKS = GameConstants.getInTicks(0, 30);
    private static final int NORMAL_MAX_TICKS = GameConstants.getInTicks(1, 0);
    /**
     * Bounds for the random amount by which a scorpion sting hastens a poison that is already
     * running.
     */
    private static final int SCORPION_HASTEN_MIN_TICKS = GameConstants.getInTicks(0, 5);
    private static final int SCORPION_HASTEN_MAX_TICKS = GameConstants.getInTicks(0, 15);

    private PoisonDelivery() {
    }

    /**
     * Returns false without changing anything if the plate lacks the FenteLioPoisonedPlate access
     * or is already poisoned. On success it records the poison and plays a sound at the plate.
     */
    public static boolean placePlatePoison(net.minecraft.class_1937 world, class_1657 user, class_1799 stack,
                                           BeveragePlateBlockEntity blockEntity, PoisonType poisonType) {
        if (!(blockEntity instanceof FenteLioPoisonedPlate poisonedPlate)) {
            return false;
        }
        // Both markers are checked, so a plate already poisoned through the base game's poisoner
        // field cannot also take this mod's poison.
        if (poisonedPlate.fentelio$hasPoison() || blockEntity.getPoisoner() != null) {
            return false;
        }

        poisonedPlate.fentelio$setPoison(poisonType, user.method_5667());
        // Creative players keep the item, and everyone else loses one from the stack.
        if (!user.method_7337()) {
            stack.method_7934(1);
        }
        world.method_8396(null, blockEntity.method_11016(), class_3417.field_14978, class_3419.field_15245, 0.5F, 1.0F);
        return true;
    }

    /**
     * The type is stored by its lowercase id and the poisoner as a UUID string.
     * applyConcealedPoison reverses this with PoisonType.fromId and parseUuid.
     */
    public static void writeConcealedPoison(class_1799 stack, PoisonType poisonType, UUID poisoner) {
        stack.method_57379(FenteLioDataComponentTypes.CONCEALED_POISON_TYPE, poisonType.id());
        stack.method_57379(FenteLioDataComponentTypes.CONCEALED_POISONER, poisoner.toString());
    }

    public static boolean applyConcealedPoison(class_1657 target, class_1799 stack, net.minecraft.class_1937 world) {
        // Runs only on the server world; on the client it reports false and applies nothing.
        if (world.field_9236) {
            return false;
        }

        final String poisonTypeId = stack.method_57381(FenteLioDataComponentTypes.CONCEALED_POISON_TYPE);
        final String poisonerId = stack.method_57381(FenteLioDataComponentTypes.CONCEALED_POISONER);
        final PoisonType poisonType = PoisonType.fromId(poisonTypeId);
        // A missing or unknown type id means the stack is not poisoned. A valid type with a bad or
        // missing poisoner string still poisons, with a null poisoner.
        if (poisonType == null) {
            return false;
        }

        applyToPlayer(target, parseUuid(poisonerId), poisonType);
        return true;
    }

    public static void applyToPlayer(class_1657 target, @Nullable class_1657 poisoner, PoisonType poisonType) {
        applyToPlayer(target, poisoner == null ? null : poisoner.method_5667(), poisonType);
    }

    /**
     * Dispatches by type. STRONG, DREAM_FAKE and FAKE each have their own branch, and NORMAL, like
     * any other value, falls through to the normal poison.
     */
    public static void applyToPlayer(class_1657 target, @Nullable UUID poisoner, PoisonType poisonType) {
        if (isPoisonImmune(target)) {
            return;
        }

        if (poisonType == PoisonType.STRONG) {
            applyStrongPoison(target, poisoner);
            return;
        }

        if (poisonType == PoisonType.DREAM_FAKE) {
            DreamwalkerPlayerComponent.KEY.get(target).applyFakePoison(poisoner);
            return;
        }

        // FAKE uses the two-argument overload with false, while DREAM_FAKE uses the one-argument
        // call.
        if (poisonType == PoisonType.FAKE) {
            DreamwalkerPlayerComponent.KEY.get(target).applyFakePoison(poisoner, false);
            return;
        }

        applyNormalPoison(target, poisoner);
    }

    public static void applyNormalPoison(class_1657 target, @Nullable UUID poisoner) {
        if (isPoisonImmune(target)) {
            return;
        }
        // An antidote shield blocks the poison entirely and is used up. Without one, no regular
        // shield is checked here.
        if (ShieldPlayerComponent.KEY.get(target).consumeAntidoteShield()) {
            return;
        }

        // The delay is drawn from the target's world random between the two normal bounds.
        final int ticks = target.method_37908().method_8409().method_39332(NORMAL_MIN_TICKS, NORMAL_MAX_TICKS);
        PoisonKillerPoisonComponent.KEY.get(target).poison(poisoner, ticks);
    }

    /**
     * Not reached through PoisonType. The component gets both a fresh delay and a hasten amount,
     * plus NORMAL_MAX_TICKS as a cap, and poisonOrHasten decides how to use them.
     */
    public static void applyScorpionPoison(class_1657 target, @Nullable UUID poisoner) {
        if (isPoisonImmune(target)) {
            return;
        }
        if (ShieldPlayerComponent.KEY.get(target).consumeAntidoteShield()) {
            return;
        }

        final int ticks = target.method_37908().method_8409().method_39332(NORMAL_MIN_TICKS, NORMAL_MAX_TICKS);
        final int hastenTicks = target.method_37908().method_8409().method_39332(SCORPION_HASTEN_MIN_TICKS, SCORPION_HASTEN_MAX_TICKS);
        PoisonKillerPoisonComponent.KEY.get(target).poisonOrHasten(poisoner, ticks, hastenTicks, NORMAL_MAX_TICKS);
    }

    public static void applyStrongPoison(class_1657 target, @Nullable UUID poisoner) {
        if (isPoisonImmune(target)) {
            return;
        }

        final ShieldPlayerComponent shield = ShieldPlayerComponent.KEY.get(target);
        // Short-circuiting consumes at most one shield, with the antidote shield tried first. Only
        // a target with neither shield is killed.
        if (!shield.consumeAntidoteShield() && !shield.consumeShield()) {
            // The killer is resolved from the UUID in the target's world, so a poisoner not found
            // there gives a kill with no killer.
            final class_1657 killer = poisoner == null ? null : target.method_37908().method_18470(poisoner);
            GameFunctions.killPlayer(target, true, killer, FenteLioDeathReasons.POISON);
        }

        // The cloud appears whether the target died or a shield absorbed the poison.
        spawnStrongPoisonCloud(target);
    }

    /**
     * The cloud is placed at the target's position with radius 2 and a duration from getInTicks(0,
     * 3).
     */
    public static void spawnStrongPoisonCloud(class_1657 target) {
        final net.minecraft.class_1295 cloud = new net.minecraft.class_1295(target.method_37908(), target.method_23317(), target.method_23318(), target.method_23321());
        cloud.method_5603(2.0F);
        cloud.method_5604(GameConstants.getInTicks(0, 3));
        // Empty potion, a custom colour and an empty effect list, so the cloud shows colour but
        // carries no effects.
        cloud.method_57280(new net.minecraft.class_1844(java.util.Optional.empty(), java.util.Optional.of(0x111111), java.util.List.of()));
        target.method_37908().method_8649(cloud);
    }

    /**
     * Robots and VIRUS-role players ignore every poison applied through this class.
     */
    private static boolean isPoisonImmune(class_1657 target) {
        return FenteLio.isRobot(target)
                || FenteLioRoles.isRole(GameWorldComponent.KEY.get(target.method_37908()), target, FenteLioRoles.VIRUS);
    }

    @Nullable
    private static UUID parseUuid(@Nullable String poisonerId) {
        // Null or malformed strings yield null instead of throwing, so callers treat them as an
        // unknown poisoner.
        if (poisonerId == null) {
            return null;
        }

        try {
            return UUID.fromString(poisonerId);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    public enum PoisonType {
        NORMAL("normal"),
        STRONG("strong"),
        DREAM_FAKE("dream_fake"),
        FAKE("fake");

        private final String id;

        PoisonType(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }

        /**
         * Matching is case-insensitive: "STRONG" is lowercased to "strong" and returns STRONG.
         * Null or unknown ids return null. Locale.ROOT keeps the lowercasing the same in every
         * locale.
         */
        @Nullable
        public static PoisonType fromId(@Nullable String id) {
            if (id == null) {
                return null;
            }
            for (PoisonType poisonType : values()) {
                if (poisonType.id.equals(id.toLowerCase(Locale.ROOT))) {
                    return poisonType;
                }
            }
            return null;
        }
    }
}
