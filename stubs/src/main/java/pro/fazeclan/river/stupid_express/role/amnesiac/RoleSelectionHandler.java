// Stand-in for stupid_express's RoleSelectionHandler: only what this mod calls.
package pro.fazeclan.river.stupid_express.role.amnesiac;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1269;

import pro.fazeclan.river.stupid_express.StupidExpress;

/** An amnesiac using a body takes the role its owner had. */
public final class RoleSelectionHandler {
    private RoleSelectionHandler() {
    }

    public static void init() {
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            GameWorldComponent game = GameWorldComponent.KEY.get(world);
            Role role = entity instanceof PlayerBodyEntity body ? game.getRoles().get(body.getPlayerUuid()) : null;
            if (world.field_9236 || role == null || game.getRole(player) != StupidExpress.AMNESIAC) {
                return class_1269.field_5811;
            }
            game.addRole(player, role);
            game.sync();
            return class_1269.field_5812;
        });
    }
}
