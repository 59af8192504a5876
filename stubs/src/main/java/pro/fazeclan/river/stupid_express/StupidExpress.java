// Stand-in for stupid_express's mod class: registers the roles, modifier, components and handlers this mod reaches.
package pro.fazeclan.river.stupid_express;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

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
    }
}
