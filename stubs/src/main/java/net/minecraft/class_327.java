// Stand-in for Minecraft's TextRenderer (class_327): a fixed-width font, 6 px a character and 9 px a line; wrapping breaks at spaces.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    private static final int CHAR_WIDTH = 6;
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    public int method_30880(class_5481 text) {
        return method_1727(text.string());
    }

    public String method_27523(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width / CHAR_WIDTH)));
    }

    /** Breaks at line ends, and before a word that would pass the width (inside a word longer than a line). */
    public List<class_5481> method_1728(class_2561 text, int width) {
        int max = Math.max(1, width / CHAR_WIDTH);
        List<class_5481> lines = new ArrayList<>();
        for (String rest : text.getString().split("\n", -1)) {
            while (rest.length() > max) {
                int cut = rest.lastIndexOf(' ', max);
                String line = rest.substring(0, cut > 0 ? cut : max);
                lines.add(() -> line);
                rest = rest.substring(cut > 0 ? cut + 1 : max);
            }
            String last = rest;
            lines.add(() -> last);
        }
        return lines;
    }

    public int method_44378(class_2561 text, int width) {
        return method_1728(text, width).size() * field_2000;
    }
}
