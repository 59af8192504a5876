// Stand-in for Minecraft's CommandManager (class_2170): the command dispatcher with the game's give command, and running a command line.
package net.minecraft;

import java.util.Collection;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /** The game's own commands (of them, give <targets> <item> [<count>]); mods add theirs through Fabric's callback. */
    public class_2170() {
        dispatcher.register(method_9247("give").requires(source -> source.method_9259(2))
                .then(method_9244("targets", class_2186.method_9308()).then(method_9244("item", class_2232.method_9441())
                        .executes(context -> give(context, 1))
                        .then(method_9244("count", IntegerArgumentType.integer(1))
                                .executes(context -> give(context, IntegerArgumentType.getInteger(context, "count")))))));
    }

    /** Each target gets count of the item, in stacks of at most its maximum; what its inventory cannot take is dropped. */
    private static int give(CommandContext<class_2168> context, int count) throws CommandSyntaxException {
        class_2960 id = class_2232.method_9443(context, "item");
        class_1792 item = class_7923.field_41178.method_17966(id).filter(found -> found != class_1802.field_8162)
                .orElseThrow(() -> new CommandSyntaxException("Unknown item '" + id + "'"));
        Collection<class_3222> targets = class_2186.method_9312(context, "targets");
        for (class_3222 player : targets) {
            for (int left = count; left > 0; ) {
                class_1799 stack = new class_1799(item, Math.min(left, item.method_7882()));
                left -= stack.method_7947();
                player.method_7270(stack);
                if (!stack.method_7960()) {
                    player.method_7328(stack, false);
                }
            }
        }
        String name = class_2561.method_43471("item." + id.method_12836() + "." + id.method_12832()).getString();
        String to = targets.size() == 1 ? targets.iterator().next().method_7334().getName() : targets.size() + " players";
        context.getSource().method_9226(() -> class_2561.method_43470("Gave " + count + " [" + name + "] to " + to), true);
        return targets.size();
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    /** Parses and runs the line; a syntax error is sent to the source as an error. */
    public int run(class_2168 source, String command) {
        try {
            return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
            return 0;
        }
    }

    public enum class_5364 {
        field_25419,
        field_25421,
        field_25420
    }
}
