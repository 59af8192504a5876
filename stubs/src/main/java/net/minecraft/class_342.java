// Stand-in for Minecraft's TextFieldWidget (class_342): a one-line text input with a cursor at the end and a grey suggestion after the text.
package net.minecraft;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private String suggestion;
    private int maxLength = 32;
    private boolean drawsBackground = true;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(text);
    }

    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    public String method_1882() {
        return text;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** The cursor always stands at the end here. */
    public void method_1872(boolean shiftKeyPressed) {
    }

    /** Erases before the cursor for a negative offset (the cursor is at the end, so nothing lies after it). */
    public void method_1878(int characterOffset) {
        if (characterOffset < 0) {
            text = text.substring(0, Math.max(0, text.length() + characterOffset));
        }
    }

    public void method_1887(String suggestion) {
        this.suggestion = suggestion;
    }

    /** Typed characters go in while focused and visible, up to the maximum length. */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!field_22764 || !method_25370() || chr < ' ') {
            return false;
        }
        method_1852(text + chr);
        return true;
    }

    /** Backspace (259) erases a character; other keys are not the field's. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 259 && field_22764 && method_25370()) {
            method_1878(-1);
            return true;
        }
        return false;
    }

    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        if (drawsBackground) {
            context.method_25294(method_46426() - 1, method_46427() - 1, method_46426() + width + 1, method_46427() + height + 1, 0xFFA0A0A0);
            context.method_25294(method_46426(), method_46427(), method_46426() + width, method_46427() + height, 0xFF000000);
        }
        int x = method_46426() + (drawsBackground ? 4 : 0);
        int y = method_46427() + (height - 8) / 2;
        int end = context.method_25303(textRenderer, text, x, y, 0xE0E0E0);
        if (suggestion != null && !suggestion.isEmpty()) {
            context.method_25303(textRenderer, suggestion, end - 1, y, 0x808080);
        }
    }
}
