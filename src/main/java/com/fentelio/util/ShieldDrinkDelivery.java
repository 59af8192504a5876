/*
 * Turns a stack into a shield drink and applies it at most once when it is drunk. writeShieldDrink
 * strips the concealed-poison components and sets the SHIELD_DRINK marker. apply consumes the
 * marker; then, on the server, it grants one shield, credits each bartender in the world, clears
 * both poison components, fills mood and refills stamina to the role's maximum. markDrinker
 * separately starts the bartender glow on the drinker and changes nothing else.
 */
package com.fentelio.util;

import com.fentelio.FenteLioDataComponentTypes;
import com.fentelio.FenteLioRoles;
import com.fentelio.achievement.AchievementManager;
import com.fentelio.component.BartenderPlayerComponent;
import com.fentelio.component.PoisonKillerPoisonComponent;
import com.fentelio.component.ShieldPlayerComponent;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerPoisonComponent;

import java.lang.reflect.Field;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

public final class ShieldDrinkDelivery {
    private ShieldDrinkDelivery() {
    }

    public static void writeShieldDrink(class_1799 stack) {
        // Both concealed-poison components are removed, so a stack that carried a hidden poison
        // loses it when it becomes a shield drink.
        stack.method_57381(FenteLioDataComponentTypes.CONCEALED_POISON_TYPE);
        stack.method_57381(FenteLioDataComponentTypes.CONCEALED_POISONER);
        stack.method_57379(FenteLioDataComponentTypes.SHIELD_DRINK, true);
    }

    public static boolean apply(class_1657 player, class_1799 stack, class_1937 world) {
        // Removes the marker while checking it, so a drink only applies once.
        if (!Boolean.TRUE.equals(stack.method_57381(FenteLioDataComponentTypes.SHIELD_DRINK))) {
            // A missing or false marker returns false and leaves the drinker's state untouched.
            return false;
        }

        if (!world.field_9236) {
            ShieldPlayerComponent.KEY.get(player).addShield(1);
            // The drink is sold only in the bartender's shop, so the round's bartender granted it.
            world.method_18456().stream().filter(bartender -> FenteLioRoles.isRole(GameWorldComponent.KEY.get(world), bartender, FenteLioRoles.BARTENDER))
                    .forEach(bartender -> AchievementManager.onBartenderShieldGranted(bartender, player));
            // Both the killer's poison and the base poison component are reset, so either kind of
            // pending poison is cured.
            PoisonKillerPoisonComponent.KEY.get(player).reset();
            PlayerPoisonComponent.KEY.get(player).reset();
            MoodUtil.setFullMood(player);
            restoreSprint(player);
        }
        return true;
    }

    public static void markDrinker(class_1657 player, class_1937 world) {
        if (!world.field_9236) {
            BartenderPlayerComponent.KEY.get(player).startGlow();
        }
    }

    private static void restoreSprint(class_1657 player) {
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
        Role role = gameWorldComponent.getRole(player);
        // A null role, or one with a negative sprint limit, leaves stamina unchanged.
        if (role == null || role.getMaxSprintTime() < 0) {
            return;
        }

        // The stamina field is added by a mixin, so it is looked up by name along the class hierarchy.
        Class<?> type = player.getClass();
        // The lookup order matches StaminaUtil and the first match is written; if no class
        // declares either name, the loop ends with nothing set.
        while (type != null) {
            for (String fieldName : new String[]{"wathe$sprintingTicks", "sprintingTicks"}) {
                try {
                    Field field = type.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    field.setFloat(player, role.getMaxSprintTime());
                    return;
                } catch (ReflectiveOperationException ignored) {
                }
            }
            type = type.getSuperclass();
        }
    }
}
