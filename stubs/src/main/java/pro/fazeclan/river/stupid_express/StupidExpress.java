// Stand-in for stupid_express's mod class: registers the roles, modifier, components and handlers this mod reaches, and the lovers' win.
package pro.fazeclan.river.stupid_express;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameRoundEndComponent;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.agmas.harpymodloader.modifiers.HMLModifiers;
import org.agmas.harpymodloader.modifiers.Modifier;
import org.ladysnake.cca.internal.StandInComponents;

import pro.fazeclan.river.stupid_express.cca.CustomWinnerComponent;
import pro.fazeclan.river.stupid_express.modifier.lovers.cca.LoversComponent;
import pro.fazeclan.river.stupid_express.role.amnesiac.RoleSelectionHandler;
import pro.fazeclan.river.stupid_express.role.necromancer.RevivalSelectionHandler;

public class StupidExpress implements ModInitializer {
    public static final Role NECROMANCER = WatheRoles.registerRole(new Role(id("necromancer"), 0x4B0082, false, true, Role.MoodType.FAKE, -1, true));
    public static final Role AMNESIAC = WatheRoles.registerRole(new Role(id("amnesiac"), 0x87CEEB, false, false, Role.MoodType.NONE, -1, false));
    public static final Modifier LOVERS = HMLModifiers.registerModifier(new Modifier(id("lovers"), 0xFF69B4, null, null, false, true));

    public static class_2960 id(String path) {
        return class_2960.method_60655("stupid_express", path);
    }

    @Override
    public void onInitialize() {
        StandInComponents.registerFactory(class_1937.class, CustomWinnerComponent.KEY, world -> new CustomWinnerComponent((class_1937) world));
        StandInComponents.registerFactory(class_1657.class, LoversComponent.KEY, player -> new LoversComponent((class_1657) player));
        RevivalSelectionHandler.init();
        RoleSelectionHandler.init();
        ServerTickEvents.START_WORLD_TICK.register(StupidExpress::checkLoversWin);
    }

    /**
     * Before the game loop of each round tick: when the last two alive are this round's lovers, they are the round's
     * custom winners and the round ends (reported as the side Wathe gives them); otherwise a custom winner left from an
     * earlier round is cleared.
     */
    private static void checkLoversWin(class_3218 world) {
        GameWorldComponent game = GameWorldComponent.KEY.get(world);
        if (!game.isRunning()) return;
        List<class_3222> alive = world.method_18456().stream().filter(GameFunctions::isPlayerAliveAndSurvival).toList();
        WorldModifierComponent modifiers = WorldModifierComponent.KEY.get(world);
        CustomWinnerComponent winner = CustomWinnerComponent.KEY.get(world);
        if (alive.size() == 2 && alive.get(1).method_5667().equals(LoversComponent.KEY.get(alive.get(0)).getLover())
                && alive.get(0).method_5667().equals(LoversComponent.KEY.get(alive.get(1)).getLover())
                && (modifiers.isModifier(alive.get(0), LOVERS) || modifiers.isModifier(alive.get(1), LOVERS))) {
            winner.setCustomWinner("lovers", LOVERS.color(), alive);
            boolean killer = alive.stream().anyMatch(player -> game.getRole(player) != null && game.getRole(player).canUseKiller());
            GameRoundEndComponent.KEY.get(world).setRoundEndData(world.method_18456(), killer ? GameFunctions.WinStatus.KILLERS : GameFunctions.WinStatus.PASSENGERS);
            GameFunctions.stopGame(world);
        } else if (winner.hasCustomWinner()) {
            winner.setCustomWinner(null, 0, List.of());
        }
    }
}
