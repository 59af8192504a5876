// Stand-in for kinswathe's mod class: registers the roles and components this mod reaches, and the ability key's packet.
package org.BsXinQin.kinswathe;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.BsXinQin.kinswathe.component.PlayerEffectComponent;
import org.BsXinQin.kinswathe.roles.bellringer.BellringerAbility;
import org.BsXinQin.kinswathe.roles.cook.CookComponent;
import org.BsXinQin.kinswathe.roles.kidnapper.KidnapperComponent;
import org.ladysnake.cca.internal.StandInComponents;

public class KinsWathe implements ModInitializer {
    public static final Role HACKER = WatheRoles.registerRole(new Role(id("hacker"), 0x2E8B57, false, false, Role.MoodType.NONE, -1, false));
    public static final Role BELLRINGER = WatheRoles.registerRole(new Role(id("bellringer"), 0xD4AF37, true, false, Role.MoodType.REAL, 200, false));
    public static final Role COOK = WatheRoles.registerRole(new Role(id("cook"), 0xE07B39, true, false, Role.MoodType.REAL, 200, false));
    public static final Role ROBOT = WatheRoles.registerRole(new Role(id("robot"), 0x7F8C8D, true, false, Role.MoodType.NONE, 200, false));
    public static final Role KIDNAPPER = WatheRoles.registerRole(new Role(id("kidnapper"), 0x8B3A3A, false, true, Role.MoodType.FAKE, -1, true));

    public static class_2960 id(String path) {
        return class_2960.method_60655("kinswathe", path);
    }

    @Override
    public void onInitialize() {
        StandInComponents.registerFactory(class_1657.class, PlayerEffectComponent.KEY, player -> new PlayerEffectComponent((class_1657) player));
        StandInComponents.registerFactory(class_1657.class, CookComponent.KEY, player -> new CookComponent((class_1657) player));
        StandInComponents.registerFactory(class_1657.class, KidnapperComponent.KEY, player -> new KidnapperComponent((class_1657) player));
        class_1657.EAT_LISTENERS.add(player -> CookComponent.KEY.get(player).ate());
        PayloadTypeRegistry.playC2S().register(AbilityPayload.ID, AbilityPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(AbilityPayload.ID, (payload, context) -> useAbility(context.player(), payload.targetId()));
    }

    /** The ability key of a living player in a round: the bellringer rings; the kidnapper takes control of the living player it aims at. */
    private static void useAbility(class_3222 player, int targetId) {
        GameWorldComponent game = GameWorldComponent.KEY.get(player.method_37908());
        if (!game.isRunning() || !GameFunctions.isPlayerAliveAndSurvival(player)) return;
        if (game.isRole(player, BELLRINGER)) BellringerAbility.register(player);
        if (game.isRole(player, KIDNAPPER) && player.method_37908().method_8469(targetId) instanceof class_1657 victim
                && GameFunctions.isPlayerAliveAndSurvival(victim)) {
            KidnapperComponent.KEY.get(victim).kidnap();
        }
    }
}
