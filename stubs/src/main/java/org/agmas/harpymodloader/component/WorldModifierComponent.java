// Stand-in for Harpy Mod Loader's WorldModifierComponent: the modifiers each player has this round.
package org.agmas.harpymodloader.component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

import org.agmas.harpymodloader.modifiers.HMLModifiers;
import org.agmas.harpymodloader.modifiers.Modifier;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

public class WorldModifierComponent implements AutoSyncedComponent {
    public static final ComponentKey<WorldModifierComponent> KEY = ComponentRegistry.getOrCreate(class_2960.method_60655("harpymodloader", "modifiers"), WorldModifierComponent.class);

    private final class_1937 world;
    private final Map<UUID, ArrayList<Modifier>> modifiers = new HashMap<>();

    public WorldModifierComponent(class_1937 world) {
        this.world = world;
    }

    public Map<UUID, ArrayList<Modifier>> getModifiers() {
        return modifiers;
    }

    /** The player's own list: changes to it change the player's modifiers. */
    public ArrayList<Modifier> getModifiers(class_1657 player) {
        return modifiers.computeIfAbsent(player.method_5667(), uuid -> new ArrayList<>());
    }

    public void addModifier(UUID player, Modifier modifier) {
        modifiers.computeIfAbsent(player, uuid -> new ArrayList<>()).add(modifier);
    }

    public boolean isModifier(class_1657 player, Modifier modifier) {
        return getModifiers(player).contains(modifier);
    }

    public void sync() {
        KEY.sync(world);
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        class_2499 list = new class_2499();
        modifiers.forEach((uuid, playerModifiers) -> playerModifiers.forEach(modifier -> {
            class_2487 entry = new class_2487();
            entry.method_25927("uuid", uuid);
            entry.method_10582("modifier", modifier.identifier().toString());
            list.add(entry);
        }));
        tag.method_10566("modifiers", list);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        modifiers.clear();
        class_2499 list = tag.method_10554("modifiers", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            String id = entry.method_10558("modifier");
            HMLModifiers.MODIFIERS.stream().filter(modifier -> modifier.identifier().toString().equals(id)).findFirst()
                    .ifPresent(modifier -> addModifier(entry.method_25926("uuid"), modifier));
        }
    }
}
