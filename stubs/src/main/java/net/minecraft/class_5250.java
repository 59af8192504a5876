// Stand-in for Minecraft's MutableText (class_5250): a literal or translatable text with siblings and a style.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_5250 implements class_2561 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private final String text;
    private final Object[] args; // null for a literal, else text is a translation key
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(args == null ? text : translate());
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    private String translate() {
        Matcher m = ARG.matcher(class_2477.method_10517().get(text));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String value = "%";
            if (m.group(2).equals("s")) {
                // An index past the end of the arguments gives an empty string here; the game's
                // translatable text fails the format and shows the raw translated string instead.
                int index = m.group(1) == null ? next++ : Integer.parseInt(m.group(1)) - 1;
                Object arg = index < args.length ? args[index] : "";
                value = arg instanceof class_2561 t ? t.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        return m.appendTail(out).toString();
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27693(String sibling) {
        return method_10852(class_2561.method_43470(sibling));
    }

    public class_5250 method_27692(class_124 formatting) {
        // Only a colour is applied here, so bold, italic and other formattings are dropped, unlike
        // the game, which adds them to the style.
        return formatting.color == null ? this : method_54663(formatting.color);
    }

    public class_5250 method_27695(class_124... formattings) {
        for (class_124 formatting : formattings) {
            method_27692(formatting);
        }
        return this;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    /** A copy of this text alone: the siblings stay behind. */
    @Override
    public class_5250 method_27661() {
        // The game's copy also keeps a copy of the sibling list.
        return new class_5250(text, args).method_10862(style);
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styler) {
        style = styler.apply(style);
        return this;
    }

    public class_5250 method_54663(int color) {
        return method_27694(s -> s.method_36139(color));
    }

    @Override
    public String toString() {
        return getString();
    }
}
