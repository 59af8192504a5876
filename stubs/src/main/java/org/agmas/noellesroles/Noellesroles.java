// Stand-in for noellesroles's Noellesroles: only what this mod calls.
package org.agmas.noellesroles;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.api.event.AllowPlayerDeath;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;
import dev.doctor4t.wathe.util.ShopEntry;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_2960;

import org.agmas.harpymodloader.events.ModdedRoleAssigned;
import org.agmas.noellesroles.coroner.BodyDeathReasonComponent;
import org.agmas.noellesroles.executioner.ExecutionerPlayerComponent;
import org.agmas.noellesroles.vulture.VulturePlayerComponent;
import org.ladysnake.cca.internal.StandInComponents;

/** Registers the roles and components this mod reaches, and the vulture's body-eating packet. */
public class Noellesroles implements ModInitializer {
    public static final Role EXECUTIONER = WatheRoles.registerRole(new Role(id("executioner"), 0x7A4B2A, false, false, Role.MoodType.NONE, -1, false));
    public static final Role VULTURE = WatheRoles.registerRole(new Role(id("vulture"), 0x8C7B3E, false, false, Role.MoodType.NONE, -1, false));
    public static final Role DEATH_WHISPER_KILLER = WatheRoles.registerRole(new Role(id("the_insane_damned_paranoid_killer"), 0x5E0B0B, false, true, Role.MoodType.FAKE, -1, true));
    /** The framing roles' shop: noellesroles' own items, none of which this stand-in has. */
    public static final List<ShopEntry> FRAMING_ROLES_SHOP = new ArrayList<>();

    public static class_2960 id(String path) {
        return class_2960.method_60655("noellesroles", path);
    }

    @Override
    public void onInitialize() {
        StandInComponents.registerFactory(class_1657.class, ExecutionerPlayerComponent.KEY, player -> new ExecutionerPlayerComponent((class_1657) player));
        StandInComponents.registerFactory(class_1657.class, VulturePlayerComponent.KEY, player -> new VulturePlayerComponent((class_1657) player));
        StandInComponents.registerFactory(PlayerBodyEntity.class, BodyDeathReasonComponent.KEY, body -> new BodyDeathReasonComponent((PlayerBodyEntity) body));
        AllowPlayerDeath.EVENT.register(BodyDeathReasonComponent::recordDeath);
        ModdedRoleAssigned.EVENT.register((player, role) -> {
            if (role == EXECUTIONER) ExecutionerPlayerComponent.KEY.get(player).pickTarget();
            if (role == VULTURE) VulturePlayerComponent.KEY.get(player).bodiesEaten = 0;
        });
        registerPackets();
    }

    /** The vulture's eat packet; the roles a full vulture may become are the killer roles registered so far. */
    public void registerPackets() {
        ArrayList<Role> killerRoles = new ArrayList<>(WatheRoles.ROLES);
        killerRoles.removeIf(role -> !role.canUseKiller());
        VulturePlayerComponent.TRANSFORM_ROLES.addAll(killerRoles);
        PayloadTypeRegistry.playC2S().register(VulturePlayerComponent.EatPayload.ID, VulturePlayerComponent.EatPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(VulturePlayerComponent.EatPayload.ID, (payload, context) -> VulturePlayerComponent.KEY.get(context.player()).eat(payload.bodyId()));
    }
}
