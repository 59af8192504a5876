// Stand-in for Minecraft's EntityArgumentType (class_2186): players by name, or @a (everyone) and @s (the sender).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2186 implements ArgumentType<String> {
    public static class_2186 method_9308() {
        return new class_2186();
    }

    @Override
    public String parse(StringReader reader) {
        // This takes everything up to a space, whereas Minecraft parses full selectors.
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        class_2168 source = context.getSource();
        List<class_3222> players = new ArrayList<>();
        if (selector.equals("@a")) {
            players.addAll(source.method_9211().method_3760().method_14571());
        } else if (selector.equals("@s")) {
            if (source.method_44023() != null) players.add(source.method_44023());
        } else if (source.method_9211().method_3760().method_14566(selector) != null) {
            players.add(source.method_9211().method_3760().method_14566(selector));
        }
        if (players.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return players;
    }
}
