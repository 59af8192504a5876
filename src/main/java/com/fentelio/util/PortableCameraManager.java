/*
 * Tracks which players a camera owner has attached, per dimension, in one static map from
 * dimension id to owner UUID to a set of target UUIDs. attach adds entries, attachedTargets turns
 * them into online players and drops the stale ones, and resetWorld forgets a whole dimension.
 */
package com.fentelio.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PortableCameraManager {
    /**
     * Keyed by the world's registry id, so each dimension has its own set of attachments. Entries
     * remain until resetWorld runs or a target goes offline or is removed.
     */
    private static final Map<net.minecraft.class_2960, Map<UUID, Set<UUID>>> ATTACHED_TARGETS = new HashMap<>();

    private PortableCameraManager() {
    }

    /**
     * Attaching the same target twice has no effect because targets are kept in a set.
     */
    public static void attach(class_3218 world, UUID owner, UUID target) {
        ATTACHED_TARGETS.computeIfAbsent(world.method_27983().method_29177(), ignored -> new HashMap<>())
                .computeIfAbsent(owner, ignored -> new HashSet<>())
                .add(target);
    }

    /**
     * Returns an immutable empty list when nothing is attached, and otherwise a new mutable list.
     */
    public static List<class_3222> attachedTargets(class_3218 world, UUID owner) {
        final Map<UUID, Set<UUID>> byOwner = ATTACHED_TARGETS.get(world.method_27983().method_29177());
        if (byOwner == null) {
            return List.of();
        }

        final Set<UUID> targets = byOwner.get(owner);
        if (targets == null || targets.isEmpty()) {
            return List.of();
        }

        final List<class_3222> players = new ArrayList<>();
        for (Iterator<UUID> iterator = targets.iterator(); iterator.hasNext(); ) {
            final UUID targetId = iterator.next();
            // The lookup goes through the server's player list rather than this world. A target in
            // another dimension is still returned as long as it is online.
            final class_3222 target = world.method_8503().method_3760().method_14602(targetId);
            if (target == null || target.method_31481()) {
                // Offline or removed targets are pruned from the stored set as a side effect of
                // the lookup.
                iterator.remove();
                continue;
            }
            players.add(target);
        }
        return players;
    }

    public static void resetWorld(class_3218 world) {
        ATTACHED_TARGETS.remove(world.method_27983().method_29177());
    }
}
