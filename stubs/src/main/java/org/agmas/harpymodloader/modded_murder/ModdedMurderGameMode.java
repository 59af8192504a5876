// Stand-in for Harpy Mod Loader's ModdedMurderGameMode: the murder mode with modded roles and modifiers.
package org.agmas.harpymodloader.modded_murder;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.gamemode.MurderGameMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.agmas.harpymodloader.config.HarpyModLoaderConfig;
import org.agmas.harpymodloader.events.ModdedRoleAssigned;
import org.agmas.harpymodloader.events.ModifierAssigned;
import org.agmas.harpymodloader.modifiers.HMLModifiers;
import org.agmas.harpymodloader.modifiers.Modifier;

public class ModdedMurderGameMode extends MurderGameMode {
    /** Wathe's roles first, then modded roles in place of killers and of civilians, then modifiers for half the players. */
    @Override
    protected int assignRoles(class_3218 serverWorld, GameWorldComponent gameWorldComponent, List<class_3222> players) {
        int killerCount = assignVannilaRoles(serverWorld, gameWorldComponent, players);
        assignKillerReplacingRoles(killerCount, serverWorld, gameWorldComponent, players);
        assignCivilianReplacingRoles(killerCount, serverWorld, gameWorldComponent, players);
        assignModifiers(players.size() / 2, serverWorld, gameWorldComponent, players);
        return killerCount;
    }

    public int assignVannilaRoles(class_3218 serverWorld, GameWorldComponent gameWorldComponent, List<class_3222> players) {
        return super.assignRoles(serverWorld, gameWorldComponent, players);
    }

    public void assignKillerReplacingRoles(int killerCount, class_3218 serverWorld, GameWorldComponent gameWorldComponent, List<class_3222> players) {
        replaceRoles(WatheRoles.KILLER, Role::canUseKiller, gameWorldComponent, players);
    }

    public void assignCivilianReplacingRoles(int killerCount, class_3218 serverWorld, GameWorldComponent gameWorldComponent, List<class_3222> players) {
        replaceRoles(WatheRoles.CIVILIAN, role -> !role.canUseKiller(), gameWorldComponent, players);
    }

    /** Each holder of the base role gets a random fitting modded role while one is under its maximum. */
    private static void replaceRoles(Role base, Predicate<Role> fits, GameWorldComponent game, List<class_3222> players) {
        Map<class_2960, Integer> used = new HashMap<>();
        game.getRoles().values().forEach(role -> used.merge(role.identifier(), 1, Integer::sum));
        for (class_3222 player : players) {
            if (game.isRole(player, base)) {
                List<Role> pool = new ArrayList<>(WatheRoles.ROLES.stream().filter(role -> fits.test(role)
                        && !Harpymodloader.VANNILA_ROLES.contains(role) && !Harpymodloader.NON_MURDER_ROLES.contains(role)
                        && !HarpyModLoaderConfig.HANDLER.instance().disabled.contains(role.identifier().toString())
                        && used.getOrDefault(role.identifier(), 0) < Harpymodloader.ROLE_MAX.getOrDefault(role.identifier(), 1)).toList());
                if (!pool.isEmpty()) {
                    Role role = pool.get((int) (Math.random() * pool.size()));
                    game.addRole(player, role);
                    used.merge(role.identifier(), 1, Integer::sum);
                    ModdedRoleAssigned.EVENT.invoker().assignModdedRole(player, role);
                }
            }
        }
    }

    /** Up to modifierCount players, in random order, each get one fitting modifier under its maximum. */
    public void assignModifiers(int modifierCount, class_3218 serverWorld, GameWorldComponent gameWorldComponent, List<class_3222> players) {
        WorldModifierComponent component = WorldModifierComponent.KEY.get(serverWorld);
        component.getModifiers().clear();
        Map<class_2960, Integer> used = new HashMap<>();
        List<class_3222> shuffled = new ArrayList<>(players);
        Collections.shuffle(shuffled);
        for (class_3222 player : shuffled.subList(0, Math.min(modifierCount, shuffled.size()))) {
            List<Modifier> pool = new ArrayList<>(HMLModifiers.MODIFIERS.stream().filter(modifier -> modifier.canApplyTo(gameWorldComponent.getRole(player))
                    && !HarpyModLoaderConfig.HANDLER.instance().disabledModifiers.contains(modifier.identifier().toString())
                    && used.getOrDefault(modifier.identifier(), 0) < Harpymodloader.MODIFIER_MAX.getOrDefault(modifier.identifier(), Integer.MAX_VALUE)).toList());
            if (!pool.isEmpty()) {
                Modifier modifier = pool.get((int) (Math.random() * pool.size()));
                component.addModifier(player.method_5667(), modifier);
                used.merge(modifier.identifier(), 1, Integer::sum);
                ModifierAssigned.EVENT.invoker().assignModifier(player, modifier);
            }
        }
        component.sync();
    }
}
