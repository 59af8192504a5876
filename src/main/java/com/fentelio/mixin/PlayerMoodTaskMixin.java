/*
 * Extends the mood component's task logic in four places. Task generation is overridden for
 * craving, hunger, alcoholic and sleepy players, and is sometimes replaced by an extra role task.
 * The second setMood call in serverTick is wrapped to snapshot the shop balance, run the payout
 * inside a TaskIncomeGuard window, then correct the income and fire eat or drink hooks. NBT
 * loading tries custom tasks before the default factory, and raw mood writes are exposed through
 * FenteLioMoodAccess, all sharing the shadowed tasks, timesGotten and mood state and sync().
 */
package com.fentelio.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.fentelio.FenteLioModifiers;
import com.fentelio.FenteLioRoles;
import com.fentelio.access.FenteLioMoodAccess;
import com.fentelio.component.ModifierStatePlayerComponent;
import com.fentelio.component.SugarPlayerComponent;
import com.fentelio.util.MoodUtil;
import com.fentelio.util.TaskIncomeGuard;
import com.fentelio.util.XWatheModifierManager;
import com.fentelio.util.XWatheTrainTasks;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.game.GameConstants;

import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.agmas.harpymodloader.modifiers.Modifier;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerMoodComponent.class)
public abstract class PlayerMoodTaskMixin implements FenteLioMoodAccess {

    /**
     * Shadowed members alias the target component's own fields and method, so writing mood here
     * changes the component's real mood.
     */
    @Shadow @Final private class_1657 player;
    @Shadow @Final public Map<PlayerMoodComponent.Task, PlayerMoodComponent.TrainTask> tasks;
    @Shadow @Final public Map<PlayerMoodComponent.Task, Integer> timesGotten;
    @Shadow private int nextTaskTimer;
    @Shadow private float mood;
    @Shadow public abstract void sync();

    /**
     * Runs before generateTask; returning without setting a value (non-empty tasks, or a failed
     * final roll) lets the original generation continue, while any setReturnValue on this
     * cancellable inject replaces it.
     */
    @Inject(method = "generateTask()Ldev/doctor4t/wathe/cca/PlayerMoodComponent$TrainTask;", at = @At("HEAD"), cancellable = true)
    private void fentelio$generateCustomTask(CallbackInfoReturnable<PlayerMoodComponent.TrainTask> cir) {
        // Don't generate new tasks if one is already active
        if (!this.tasks.isEmpty()) return;

        // A positive craving counter suppresses new tasks entirely by returning null instead of
        // falling through to default generation.
        if (SugarPlayerComponent.KEY.get(this.player).getCravingTicks() > 0) {
            cir.setReturnValue(null);
            return;
        }

        // The checks run in priority order, so a player with both hunger and alcoholic always gets
        // an EatTask.
        if (FenteLioModifiers.hasHunger(this.player)) {
            cir.setReturnValue(new PlayerMoodComponent.EatTask());
            return;
        }

        if (FenteLioModifiers.hasAlcoholic(this.player)) {
            cir.setReturnValue(new PlayerMoodComponent.DrinkTask());
            return;
        }

        ModifierStatePlayerComponent modifierState = ModifierStatePlayerComponent.KEY.get(this.player);
        // The opening sleep task is handed out once: the component flag is set before returning,
        // and an existing SLEEP entry in timesGotten also skips it, so a player who already got a
        // sleep task normally gets no extra one.
        if (FenteLioModifiers.hasSleepy(this.player)
                && !modifierState.hasSleepyInitialTaskGiven()
                && !this.timesGotten.containsKey(PlayerMoodComponent.Task.SLEEP)) {
            modifierState.setSleepyInitialTaskGiven(true);
            cir.setReturnValue(new PlayerMoodComponent.SleepTask(GameConstants.SLEEP_TASK_DURATION));
            return;
        }

        // 3 in 7 chance of an extra role task, otherwise the default generation runs
        if (this.player.method_59922().method_43048(7) < 3) {
            // Whatever randomExtraTask returns, null included, becomes the result and the default
            // generation is skipped.
            cir.setReturnValue(XWatheTrainTasks.randomExtraTask(this.player));
        }
    }

    /**
     * Wraps the second setMood call in serverTick; the wrapped call receives only the new mood, so
     * the handler re-scans tasks itself to find out which one is fulfilled.
     */
    @WrapOperation(
        method = "serverTick()V",
        at = @At(value = "INVOKE", target = "Ldev/doctor4t/wathe/cca/PlayerMoodComponent;setMood(F)V", ordinal = 1)
    )
    private void fentelio$taskCompletionEffects(PlayerMoodComponent instance, float mood, Operation<Void> original) {
        // Takes the first fulfilled task in map iteration order; null means nothing completed, and
        // the income and eat or drink steps below are then skipped.
        PlayerMoodComponent.TrainTask completed = null;
        for (PlayerMoodComponent.TrainTask task : this.tasks.values()) {
            if (task.isFulfilled(this.player)) {
                completed = task;
                break;
            }
        }

        // The balance is read before the payout so normalizeTaskIncome can measure exactly what
        // the wrapped call added; this happens only for class_3222 players.
        PlayerShopComponent shop = null;
        int balanceBefore = 0;
        if (completed != null && this.player instanceof class_3222 serverPlayer) {
            shop = PlayerShopComponent.KEY.get(serverPlayer);
            balanceBefore = shop.balance;
        }

        // The finally block guarantees the payout window is exited even if setMood throws, so the
        // guard never stays entered after this call.
        TaskIncomeGuard.enterTaskCompletionPayout();
        try {
            // Butchers skip the original setMood: mood is clamped to 0..getMaxMood and synced
            // directly, and their income is then rebuilt from the balance snapshot below.
            if (isButcher(this.player)) {
                this.mood = Math.clamp(mood, 0f, MoodUtil.getMaxMood(this.player));
                this.sync();
            } else {
                original.call(instance, mood);
            }
        } finally {
            TaskIncomeGuard.exitTaskCompletionPayout();
        }

        if (this.player instanceof class_3222 serverPlayer && completed != null) {
            if (shop != null) {
                normalizeTaskIncome(serverPlayer, shop, balanceBefore);
            }

            // The eat and drink hooks fire only after income correction, and only for those two
            // task types.
            if (completed.getType() == PlayerMoodComponent.Task.EAT) {
                XWatheModifierManager.onEatTaskCompleted(serverPlayer);
            } else if (completed.getType() == PlayerMoodComponent.Task.DRINK) {
                XWatheModifierManager.onDrinkTaskCompleted(serverPlayer);
            }
        }
    }

    /**
     * Intercepts each Function.apply call in readFromNbt; when the argument is a class_2487 that
     * XWatheTrainTasks.fromNbt recognises, that custom task is returned, otherwise the original
     * function builds the object as before.
     */
    @WrapOperation(
        method = "readFromNbt(Lnet/minecraft/class_2487;Lnet/minecraft/class_7225$class_7874;)V",
        at = @At(value = "INVOKE", target = "Ljava/util/function/Function;apply(Ljava/lang/Object;)Ljava/lang/Object;")
    )
    private Object fentelio$readCustomTask(Function<?, ?> instance, Object value, Operation<Object> original) {
        if (value instanceof class_2487 nbt) {
            PlayerMoodComponent.TrainTask customTask = XWatheTrainTasks.fromNbt(nbt);
            if (customTask != null) {
                return customTask;
            }
        }
        return original.call(instance, value);
    }

    /**
     * Writes mood without going through setMood, so none of the wrapped payout logic runs; the
     * same clamp as the butcher path applies, e.g. 1.5 with a max of 1.0 stores 1.0.
     */
    @Override
    public void fentelio$setRawMood(float mood) {
        this.mood = Math.clamp(mood, 0f, MoodUtil.getMaxMood(this.player));
        this.sync();
    }

    /**
     * Compares what the payout actually added (delta) with expectedTaskIncome. Butchers are forced
     * to exactly the expected amount. For others, with expected 50: a delta of 150 exceeds max(50,
     * 100) = 100 and is cut to 50, a delta of 0 is raised to 50, and a delta of 80 is left alone.
     */
    private void normalizeTaskIncome(class_3222 player, PlayerShopComponent shop, int balanceBefore) {
        int delta = shop.balance - balanceBefore;
        int expected = expectedTaskIncome(player);

        if (isButcher(player)) {
            if (delta != expected) {
                shop.setBalance(balanceBefore + Math.max(expected, 0));
            }
            return;
        }

        if (delta > Math.max(expected, 100)) {
            shop.setBalance(balanceBefore + Math.max(expected, 0));
        } else if (delta <= 0 && expected > 0) {
            shop.setBalance(balanceBefore + expected);
        }
    }

    /**
     * A REAL mood role other than the noellesroles mimic, or the kinswathe hacker or
     * licensed_villain role, earns 50; the taskmaster modifier adds 50 with canUseKiller and 25
     * otherwise, including with no role. Example: a REAL role without killer use plus taskmaster
     * gives 75. Sugar dealer and dreamwalker get 50 only when nothing else paid.
     */
    private int expectedTaskIncome(class_3222 player) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        Role role = gameWorldComponent.getRole(player);
        int income = 0;

        if (role != null
                && role.getMoodType() == Role.MoodType.REAL
                && !isNoellesMimic(role)) {
            income += 50;
        } else if (role != null && isKinsTaskIncomeRole(role)) {
            income += 50;
        }

        if (hasModifier(player, "kinswathe", "taskmaster")) {
            income += role != null && role.canUseKiller() ? 50 : 25;
        }

        if (income == 0 && (gameWorldComponent.isRole(player, FenteLioRoles.SUGAR_DEALER)
                || gameWorldComponent.isRole(player, FenteLioRoles.DREAMWALKER))) {
            income = 50;
        }

        return income;
    }

    /**
     * The namespace must match exactly, while the path is compared lower-cased, so "Mimic" also
     * matches.
     */
    private static boolean isNoellesMimic(Role role) {
        return role.identifier().method_12836().equals("noellesroles")
                && role.identifier().method_12832().toLowerCase(Locale.ROOT).equals("mimic");
    }

    private static boolean isKinsTaskIncomeRole(Role role) {
        if (!role.identifier().method_12836().equals("kinswathe")) return false;
        String path = role.identifier().method_12832().toLowerCase(Locale.ROOT);
        return path.equals("hacker") || path.equals("licensed_villain");
    }

    /**
     * Unlike the role checks, both namespace and path are compared case-sensitively; no modifiers
     * means false.
     */
    private static boolean hasModifier(class_3222 player, String namespace, String path) {
        for (Modifier modifier : WorldModifierComponent.KEY.get(player.method_37908()).getModifiers(player)) {
            if (modifier.identifier().method_12836().equals(namespace)
                    && modifier.identifier().method_12832().equals(path)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isButcher(class_1657 player) {
        return GameWorldComponent.KEY.get(player.method_37908()).isRole(player, FenteLioRoles.BUTCHER);
    }
}
