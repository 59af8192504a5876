// Stand-in for Wathe's LimitedHandledScreen: a container screen centred on a 176x166 panel; the inventory key closes it.
package dev.doctor4t.wathe.client.gui.screen.ingame;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public abstract class LimitedHandledScreen<T> extends class_437 {
    protected final T handler;
    protected int x, y;
    protected int backgroundWidth = 176, backgroundHeight = 166;

    public LimitedHandledScreen(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    @Override
    protected void method_25426() {
        x = (field_22789 - backgroundWidth) / 2;
        y = (field_22790 - backgroundHeight) / 2;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (super.method_25404(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (client.field_1690.inventoryKey.method_1417(keyCode, scanCode)) {
            method_25419();
            return true;
        }
        return false;
    }

    @Override
    public void method_25419() {
        super.method_25419();
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
