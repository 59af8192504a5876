// Stand-in for stupid_express's RevivalSelectionHandler: only what this mod calls.
package pro.fazeclan.river.stupid_express.role.necromancer;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.ArrayList;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1934;
import net.minecraft.class_3222;

import pro.fazeclan.river.stupid_express.StupidExpress;

/** A living necromancer using a body brings its owner back as the first of the revival roles (the killer roles registered before it). */
public final class RevivalSelectionHandler {
    private static final ArrayList<Role> REVIVAL_ROLES = new ArrayList<>();

    private RevivalSelectionHandler() {
    }

    public static void init() {
        REVIVAL_ROLES.addAll(WatheRoles.ROLES);
        REVIVAL_ROLES.removeIf(role -> !role.canUseKiller());
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            GameWorldComponent game = GameWorldComponent.KEY.get(world);
            if (world.field_9236 || game.getRole(player) != StupidExpress.NECROMANCER || !GameFunctions.isPlayerAliveAndSurvival(player)
                    || !(entity instanceof PlayerBodyEntity body) || !(world.method_18470(body.getPlayerUuid()) instanceof class_3222 dead)
                    || REVIVAL_ROLES.isEmpty()) {
                return class_1269.field_5811;
            }
            body.method_31472();
            dead.method_7336(class_1934.field_9216);
            game.addRole(dead, REVIVAL_ROLES.getFirst());
            game.sync();
            return class_1269.field_5812;
        });
    }
}
