package com.fentelio;

import java.util.ArrayList;
import java.util.List;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.WorldBlackoutComponent;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.index.WatheEntities;

import net.fabricmc.loader.impl.game.GameHost;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

import org.agmas.harpymodloader.config.HarpyModLoaderConfig;
import org.agmas.harpymodloader.modifiers.HMLModifiers;
import org.junit.jupiter.api.BeforeEach;

/** Runs each test on the host the test session started: no round, no players, world time at a multiple of 200, output captured. */
public abstract class HostTest {
    protected static final MinecraftServer server = GameHost.server;
    protected final List<String> output = new ArrayList<>();

    @BeforeEach
    void resetHost() {
        MinecraftServer.output = output::add;
        if (GameWorldComponent.KEY.get(world()).isRunning()) GameHost.console("stop");
        // One idle tick, so managers that reset while no round runs do so before the next test.
        server.tick();
        // Next-game roles and modifiers a test pushed but no round took.
        GameHost.console("clearNextGameRoleStack @a");
        GameHost.console("clearNextGameModifierStack @a");
        for (class_3222 player : List.copyOf(server.method_3760().method_14571())) {
            server.method_3760().leave(player.method_7334().getName());
        }
        // Dropped items, which a player of the next test would pick up.
        world().method_18198(class_1299.field_6052, item -> true).forEach(class_1297::method_31472);
        // Idle ticks until a blackout an earlier test bought is over and the world time is a multiple of ten seconds, so
        // each test starts at the same phase of Wathe's passive killer income (every 200 ticks) and of the mod's sweeps
        // by world time (every 10 and 20 ticks), whatever the tests before it ticked.
        while (WorldBlackoutComponent.KEY.get(world()).isBlackoutActive() || world().method_8510() % GameConstants.getInTicks(0, 10) != 0) {
            server.tick();
        }
        output.clear();
    }

    protected static class_3218 world() {
        return server.method_30002();
    }

    protected static class_3222 join(String name) {
        return server.method_3760().join(name);
    }

    /** Runs a console line and returns what it printed. */
    protected List<String> console(String line) {
        int from = output.size();
        GameHost.console(line);
        return List.copyOf(output.subList(from, output.size()));
    }

    protected static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /**
     * Joins the players (or takes them online), gives each the role named beside it (next-game stack) and
     * starts a round with no random modifiers.
     */
    protected List<class_3222> startRound(String... namesAndRoles) {
        List<class_3222> players = new ArrayList<>();
        for (int i = 0; i < namesAndRoles.length; i += 2) {
            class_3222 online = server.method_3760().method_14566(namesAndRoles[i]);
            players.add(online != null ? online : join(namesAndRoles[i]));
            console("setNextGameRole " + namesAndRoles[i] + " " + namesAndRoles[i + 1]);
        }
        List<String> off = HarpyModLoaderConfig.HANDLER.instance().disabledModifiers, was = List.copyOf(off);
        HMLModifiers.MODIFIERS.forEach(m -> off.add(m.identifier().toString()));
        try {
            console("start");
        } finally {
            off.clear();
            off.addAll(was);
        }
        return players;
    }

    /** Puts a new stack of the item in the selected slot; returns the held stack. */
    protected static class_1799 give(class_3222 player, class_1792 item) {
        player.method_31548().method_5447(player.method_31548().field_7545, new class_1799(item));
        return player.method_6047();
    }

    /** Uses the held stack (a right click at nothing), as the interaction manager gets it. */
    protected static class_1269 use(class_3222 player) {
        return player.field_13974.method_14256(player, player.method_51469(), player.method_6047(), class_1268.field_5808);
    }

    /** Uses the held stack on the top of the block. */
    protected static class_1269 useOn(class_3222 player, class_2338 pos) {
        class_243 top = new class_243(pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5);
        return player.field_13974.method_14262(player, player.method_51469(), player.method_6047(), class_1268.field_5808,
                new class_3965(top, class_2350.field_11036, pos, false));
    }

    /** Uses the held stack on the entity, as the client's interact packet reaches the network handler. */
    protected static void useOn(class_3222 player, class_1297 target) {
        player.field_13987.method_12062(class_2824.interact(target, class_1268.field_5808));
    }

    /** The body the player left last. */
    protected static PlayerBodyEntity body(class_3222 dead) {
        return world().method_18198(WatheEntities.PLAYER_BODY, b -> b.getPlayerUuid().equals(dead.method_5667())).getLast();
    }

    /** What the player was sent of that type, in order. */
    protected static <T> List<T> sent(class_3222 player, Class<T> type) {
        return player.field_13987.sent.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The translated text, as the player reads it. */
    protected static String tr(String key, Object... args) {
        return class_2561.method_43469(key, args).getString();
    }
}
