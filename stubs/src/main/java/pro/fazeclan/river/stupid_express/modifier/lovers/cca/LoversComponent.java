// Stand-in for stupid_express's LoversComponent: only what this mod calls.
package pro.fazeclan.river.stupid_express.modifier.lovers.cca;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

import pro.fazeclan.river.stupid_express.StupidExpress;

/** The player's lover; null: none. */
public class LoversComponent implements AutoSyncedComponent {
    public static final ComponentKey<LoversComponent> KEY = ComponentRegistry.getOrCreate(StupidExpress.id("lovers"), LoversComponent.class);

    private final class_1657 player;
    private UUID lover;

    public LoversComponent(class_1657 player) {
        this.player = player;
    }

    public UUID getLover() {
        return lover;
    }

    public void setLover(UUID lover) {
        this.lover = lover;
    }

    public void sync() {
        KEY.sync(player);
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        if (lover != null) tag.method_25927("lover", lover);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        lover = tag.method_25928("lover") ? tag.method_25926("lover") : null;
    }
}
