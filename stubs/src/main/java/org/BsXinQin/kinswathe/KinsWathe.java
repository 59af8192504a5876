// Stand-in for kinswathe's mod class: registers the roles and components this mod reaches.
package org.BsXinQin.kinswathe;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1657;
import net.minecraft.class_2960;

import org.BsXinQin.kinswathe.component.PlayerEffectComponent;
import org.BsXinQin.kinswathe.roles.cook.CookComponent;
import org.BsXinQin.kinswathe.roles.kidnapper.KidnapperComponent;
import org.ladysnake.cca.internal.StandInComponents;

public class KinsWathe implements ModInitializer {
    public static final Role HACKER = WatheRoles.registerRole(new Role(id("hacker"), 0x2E8B57, false, false, Role.MoodType.NONE, -1, false));
    public static final Role BELLRINGER = WatheRoles.registerRole(new Role(id("bellringer"), 0xD4AF37, true, false, Role.MoodType.REAL, 200, false));
    public static final Role COOK = WatheRoles.registerRole(new Role(id("cook"), 0xE07B39, true, false, Role.MoodType.REAL, 200, false));

    public static class_2960 id(String path) {
        return class_2960.method_60655("kinswathe", path);
    }

    @Override
    public void onInitialize() {
        StandInComponents.registerFactory(class_1657.class, PlayerEffectComponent.KEY, player -> new PlayerEffectComponent((class_1657) player));
        StandInComponents.registerFactory(class_1657.class, CookComponent.KEY, player -> new CookComponent((class_1657) player));
        StandInComponents.registerFactory(class_1657.class, KidnapperComponent.KEY, player -> new KidnapperComponent((class_1657) player));
        class_1657.EAT_LISTENERS.add(player -> CookComponent.KEY.get(player).ate());
    }
}
