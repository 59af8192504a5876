// Stand-in for Wathe's mod class: registers its content, components, the welcome payload and the round commands.
package dev.doctor4t.wathe;

import dev.doctor4t.wathe.api.WatheGameModes;
import dev.doctor4t.wathe.cca.GameRoundEndComponent;
import dev.doctor4t.wathe.cca.GameTimeComponent;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.cca.PlayerPoisonComponent;
import dev.doctor4t.wathe.cca.PlayerPsychoComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.cca.WorldBlackoutComponent;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheEntities;
import dev.doctor4t.wathe.index.WatheItems;
import dev.doctor4t.wathe.index.WatheSounds;
import dev.doctor4t.wathe.util.AnnounceWelcomePayload;
import dev.doctor4t.wathe.util.Scheduler;
import dev.doctor4t.wathe.util.StoreBuyPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

import org.ladysnake.cca.internal.StandInComponents;

/**
 * A factory is registered for each world and player component, so each component is built on first
 * lookup. The shop buy payload is handled by calling tryBuy on the sending player's shop component
 * with the bought index. The Scheduler is ticked at the end of each server tick, and each eat
 * listener call feeds the player's mood component. Both round commands need permission level 2 and
 * act only on the first world the server iterates.
 */
public class Wathe implements ModInitializer {
    public static class_2960 id(String path) {
        return class_2960.method_60655("wathe", path);
    }

    @Override
    public void onInitialize() {
        WatheItems.init();
        WatheEntities.init();
        WatheSounds.init();
        StandInComponents.registerFactory(class_1937.class, GameWorldComponent.KEY, world -> new GameWorldComponent((class_1937) world));
        StandInComponents.registerFactory(class_1937.class, GameRoundEndComponent.KEY, world -> new GameRoundEndComponent((class_1937) world));
        StandInComponents.registerFactory(class_1937.class, GameTimeComponent.KEY, world -> new GameTimeComponent((class_1937) world));
        StandInComponents.registerFactory(class_1937.class, WorldBlackoutComponent.KEY, world -> new WorldBlackoutComponent((class_1937) world));
        StandInComponents.registerFactory(class_1657.class, PlayerMoodComponent.KEY, player -> new PlayerMoodComponent((class_1657) player));
        StandInComponents.registerFactory(class_1657.class, PlayerShopComponent.KEY, player -> new PlayerShopComponent((class_1657) player));
        StandInComponents.registerFactory(class_1657.class, PlayerPsychoComponent.KEY, player -> new PlayerPsychoComponent((class_1657) player));
        StandInComponents.registerFactory(class_1657.class, PlayerPoisonComponent.KEY, player -> new PlayerPoisonComponent((class_1657) player));
        PayloadTypeRegistry.playS2C().register(AnnounceWelcomePayload.ID, AnnounceWelcomePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(StoreBuyPayload.ID, StoreBuyPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(StoreBuyPayload.ID, (payload, context) -> PlayerShopComponent.KEY.get(context.player()).tryBuy(payload.index()));
        ServerTickEvents.END_SERVER_TICK.register(server -> Scheduler.tick());
        class_1657.EAT_LISTENERS.add(player -> PlayerMoodComponent.KEY.get(player).eatFood());
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(class_2170.method_9247("start").requires(source -> source.method_9259(2)).executes(context -> start(context.getSource())));
            dispatcher.register(class_2170.method_9247("stop").requires(source -> source.method_9259(2)).executes(context -> stop(context.getSource())));
        });
    }

    /** Starts a round of the newest game mode with everyone in the world. */
    private static int start(class_2168 source) {
        class_3218 world = source.method_9211().method_3738().iterator().next();
        if (GameWorldComponent.KEY.get(world).isRunning()) {
            source.method_9213(class_2561.method_43470("A round is already running"));
            return 0;
        }
        GameFunctions.startGame(world, WatheGameModes.GAME_MODES.getLast());
        source.method_9226(() -> class_2561.method_43470("Started a round with " + world.method_18456().size() + " players"), true);
        return 1;
    }

    private static int stop(class_2168 source) {
        class_3218 world = source.method_9211().method_3738().iterator().next();
        if (!GameWorldComponent.KEY.get(world).isRunning()) {
            source.method_9213(class_2561.method_43470("No round is running"));
            return 0;
        }
        GameFunctions.stopGame(world);
        source.method_9226(() -> class_2561.method_43470("Stopped the round"), true);
        return 1;
    }
}
