/*
 * Gives a player a random set of other players whose identities they know, sized to the number of
 * players in the world. assignKnownIdentities picks the set by shuffling and taking a prefix, and
 * knowsIdentity checks membership by UUID. The set is stored as a list of compounds with one uuid
 * each, so it can be synced and saved.
 */
package com.fentelio.component;

import com.fentelio.FenteLio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_7225;

import org.jetbrains.annotations.NotNull;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

public class MuteInsightPlayerComponent implements AutoSyncedComponent {
    public static final ComponentKey<MuteInsightPlayerComponent> KEY =
            ComponentRegistry.getOrCreate(FenteLio.id("mute_insight"), MuteInsightPlayerComponent.class);

    private final class_1657 player;
    /**
     * UUIDs rather than player references, so the set stays valid across reconnects and can be
     * serialized.
     */
    private final Set<UUID> knownIdentities = new HashSet<>();

    public MuteInsightPlayerComponent(class_1657 player) {
        this.player = player;
    }

    public void reset() {
        knownIdentities.clear();
        sync();
    }

    /**
     * Copies the world's player list before filtering, so removing the holder and shuffling do not
     * touch the world's own list.
     */
    public void assignKnownIdentities() {
        List<class_1657> candidates = new ArrayList<>(player.method_37908().method_18456());
        candidates.removeIf(candidate -> candidate == player);
        Collections.shuffle(candidates);

        knownIdentities.clear();
        // The size comes from the full player count including the holder, but is capped by the
        // candidate count; a player alone in the world gets an empty set.
        int count = Math.min(candidates.size(), requiredIdentityCount(player.method_37908().method_18456().size()));
        for (int i = 0; i < count; i++) {
            knownIdentities.add(candidates.get(i).method_5667());
        }
        sync();
    }

    public boolean knowsIdentity(class_1657 target) {
        return knownIdentities.contains(target.method_5667());
    }

    /**
     * Computes playerCount/3 minus floor(playerCount/6), truncates it and raises it to at least 1:
     * 2 players gives 1, 6 gives 2 - 1 = 1, 9 gives 3 - 1 = 2, 12 gives 4 - 2 = 2.
     */
    private static int requiredIdentityCount(int playerCount) {
        return Math.max(1, (int) (playerCount / 3.0F - Math.floor(playerCount / 6.0F)));
    }

    public void sync() {
        KEY.sync(player);
    }

    @Override
    public void writeToNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        class_2499 identities = new class_2499();
        for (UUID uuid : knownIdentities) {
            class_2487 identity = new class_2487();
            identity.method_25927("uuid", uuid);
            identities.add(identity);
        }
        tag.method_10566("knownIdentities", identities);
    }

    @Override
    public void readFromNbt(@NotNull class_2487 tag, class_7225.class_7874 registryLookup) {
        // Clears first so an incoming sync replaces the set instead of merging into stale entries.
        knownIdentities.clear();
        class_2499 identities = tag.method_10554("knownIdentities", 10);
        for (int i = 0; i < identities.size(); i++) {
            class_2487 identity = identities.method_10602(i);
            // Entries without a uuid are skipped instead of failing the whole read.
            if (identity.method_25928("uuid")) {
                knownIdentities.add(identity.method_25926("uuid"));
            }
        }
    }
}
