// Stand-in for noellesroles's BodyDeathReasonComponent: only what this mod calls.
package org.agmas.noellesroles.coroner;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

import org.agmas.noellesroles.Noellesroles;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

/** What a body's owner died of and which role they had; a body takes both from its owner's last death. */
public class BodyDeathReasonComponent implements AutoSyncedComponent {
    public static final ComponentKey<BodyDeathReasonComponent> KEY = ComponentRegistry.getOrCreate(Noellesroles.id("body_death_reason"), BodyDeathReasonComponent.class);
    /** Each player's last death: reason and role id. */
    private static final Map<UUID, class_2960[]> LAST_DEATHS = new HashMap<>();

    public class_2960 deathReason;
    public class_2960 playerRole;

    public BodyDeathReasonComponent(PlayerBodyEntity body) {
        class_2960[] death = LAST_DEATHS.getOrDefault(body.getPlayerUuid(), new class_2960[2]);
        deathReason = death[0];
        playerRole = death[1];
    }

    /** An AllowPlayerDeath listener that only records, so it never saves anyone. */
    public static boolean recordDeath(class_1657 victim, class_1657 killer, class_2960 deathReason) {
        Role role = GameWorldComponent.KEY.get(victim.method_37908()).getRole(victim);
        LAST_DEATHS.put(victim.method_5667(), new class_2960[]{deathReason, role == null ? null : role.identifier()});
        return true;
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        if (deathReason != null) tag.method_10582("deathReason", deathReason.toString());
        if (playerRole != null) tag.method_10582("playerRole", playerRole.toString());
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        deathReason = tag.method_10545("deathReason") ? class_2960.method_60654(tag.method_10558("deathReason")) : null;
        playerRole = tag.method_10545("playerRole") ? class_2960.method_60654(tag.method_10558("playerRole")) : null;
    }
}
