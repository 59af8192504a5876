// Stand-in for Minecraft's ClickableWidget (class_339): a rectangle on a screen that can be shown, hovered, focused and clicked.
package net.minecraft;

public abstract class class_339 implements class_364 {
    private int x, y;
    protected final int width, height;
    protected class_2561 message;
    public boolean field_22764 = true;
    private boolean hovered, focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** Draws the widget when visible; the mouse over it makes it hovered. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) {
            hovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
            method_48579(context, mouseX, mouseY, delta);
        }
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** A left click inside a visible widget is its click. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height) {
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    public void onClick(double mouseX, double mouseY) {
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public boolean method_49606() {
        return hovered;
    }

    public boolean method_25367() {
        return hovered || focused;
    }

    public boolean method_25370() {
        return focused;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }
}
