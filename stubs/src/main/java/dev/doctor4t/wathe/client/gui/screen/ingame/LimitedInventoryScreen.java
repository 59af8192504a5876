// Stand-in for Wathe's LimitedInventoryScreen: the inventory during a round, with the killers' shop above it; a hovered item shows its tooltip.
package dev.doctor4t.wathe.client.gui.screen.ingame;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.util.ShopEntry;
import dev.doctor4t.wathe.util.StoreBuyPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1723;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public class LimitedInventoryScreen extends LimitedHandledScreen<class_1723> {
    public final class_746 player;

    public LimitedInventoryScreen(class_746 player) {
        super(new class_1723(player.method_31548()), player.method_31548(), class_2561.method_43470("Inventory"));
        this.player = player;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        if (!GameWorldComponent.KEY.get(player.method_37908()).canUseKillerFeatures(player)) {
            return;
        }
        List<ShopEntry> entries = GameConstants.SHOP_ENTRIES;
        int apart = 38;
        int x = field_22789 / 2 - entries.size() * apart / 2 + 9;
        for (int i = 0; i < entries.size(); i++) {
            method_37063(new StoreItemWidget(this, x + apart * i, y - 46, entries.get(i), i));
        }
    }

    /** The 36 slots as rows of 9, the hotbar last. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        for (int slot = 0; slot < 36; slot++) {
            int slotX = x + 8 + slot % 9 * 18;
            int slotY = y + (slot < 9 ? 142 : 66 + slot / 9 * 18);
            class_1799 stack = player.method_31548().method_5438(slot);
            context.drawItem(stack, slotX, slotY);
            if (!stack.method_7960() && mouseX >= slotX && mouseY >= slotY && mouseX < slotX + 16 && mouseY < slotY + 16) {
                List<class_2561> lines = new ArrayList<>();
                class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
                lines.add(class_2561.method_43471("item." + id.method_12836() + "." + id.method_12832()));
                // The lore's lines follow the name (a room key's "Room N").
                class_9290 lore = stack.method_57824(class_9334.field_49632);
                if (lore != null) lines.addAll(lore.comp_2400());
                ItemTooltipCallback.EVENT.invoker().getTooltip(stack, null, null, lines);
                for (int i = 0; i < lines.size(); i++) {
                    context.method_51438(field_22793, lines.get(i), mouseX, mouseY + i * 10);
                }
            }
        }
    }

    /** A shop entry: its item and price; a click asks the server to buy it. */
    public static class StoreItemWidget extends class_4185 {
        public final LimitedInventoryScreen screen;
        public final ShopEntry entry;

        public StoreItemWidget(LimitedInventoryScreen screen, int x, int y, ShopEntry entry, int index) {
            super(x, y, 16, 16, class_2561.method_43470(String.valueOf(entry.price())), button -> ClientPlayNetworking.send(new StoreBuyPayload(index)), field_40754);
            this.screen = screen;
            this.entry = entry;
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            context.method_52706(entry.type().getTexture(), method_46426() - 7, method_46427() - 7, 30, 30);
            context.drawItem(entry.stack(), method_46426(), method_46427());
            context.method_27534(class_310.method_1551().field_1772, message, method_46426() + 8, method_46427() + 20, 0xFFFFD700);
        }
    }
}
