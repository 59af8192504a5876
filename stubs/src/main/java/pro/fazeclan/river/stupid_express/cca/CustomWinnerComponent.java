// Stand-in for stupid_express's CustomWinnerComponent: only what this mod calls.
package pro.fazeclan.river.stupid_express.cca;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

import pro.fazeclan.river.stupid_express.StupidExpress;

/** A round's winners named by one of stupid_express's roles instead of the factions, with the win text's id and colour. */
public class CustomWinnerComponent implements AutoSyncedComponent {
    public static final ComponentKey<CustomWinnerComponent> KEY = ComponentRegistry.getOrCreate(StupidExpress.id("custom_winner"), CustomWinnerComponent.class);

    private final class_1937 world;
    private final List<class_1657> winners = new ArrayList<>();
    private String winningTextId;
    private int color;

    public CustomWinnerComponent(class_1937 world) {
        this.world = world;
    }

    /** A null text id clears the custom winner. */
    public void setCustomWinner(String winningTextId, int color, List<? extends class_1657> winners) {
        this.winningTextId = winningTextId;
        this.color = color;
        this.winners.clear();
        this.winners.addAll(winners);
        KEY.sync(world);
    }

    public boolean hasCustomWinner() {
        return winningTextId != null;
    }

    public String getWinningTextId() {
        return winningTextId;
    }

    public int getColor() {
        return color;
    }

    public List<class_1657> getWinners() {
        return winners;
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        if (winningTextId != null) tag.method_10582("text", winningTextId);
        tag.method_10569("color", color);
        class_2499 list = new class_2499();
        for (class_1657 winner : winners) {
            class_2487 entry = new class_2487();
            entry.method_25927("uuid", winner.method_5667());
            list.add(entry);
        }
        tag.method_10566("winners", list);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        winningTextId = tag.method_10545("text") ? tag.method_10558("text") : null;
        color = tag.method_10550("color");
        winners.clear();
        class_2499 list = tag.method_10554("winners", 10);
        for (int i = 0; i < list.size(); i++) {
            class_1657 winner = world.method_18470(list.method_10602(i).method_25926("uuid"));
            if (winner != null) winners.add(winner);
        }
    }
}
