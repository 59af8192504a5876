package com.fentelio;

import java.util.ArrayList;
import java.util.List;

import dev.doctor4t.wathe.cca.GameWorldComponent;

import net.fabricmc.loader.impl.game.GameHost;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;

/** Runs each test on the host the test session started: no round, no players, output captured. */
public abstract class HostTest {
    protected static final MinecraftServer server = GameHost.server;
    protected final List<String> output = new ArrayList<>();

    @BeforeEach
    void resetHost() {
        MinecraftServer.output = output::add;
        if (GameWorldComponent.KEY.get(world()).isRunning()) GameHost.console("stop");
        // One idle tick, so managers that reset while no round runs do so before the next test.
        server.tick();
        for (class_3222 player : List.copyOf(server.method_3760().method_14571())) {
            server.method_3760().leave(player.method_7334().getName());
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

    /** Joins the players, gives each the role named beside it (next-game stack) and starts a round. */
    protected List<class_3222> startRound(String... namesAndRoles) {
        List<class_3222> players = new ArrayList<>();
        for (int i = 0; i < namesAndRoles.length; i += 2) {
            players.add(join(namesAndRoles[i]));
            console("setNextGameRole " + namesAndRoles[i] + " " + namesAndRoles[i + 1]);
        }
        console("start");
        return players;
    }
}
