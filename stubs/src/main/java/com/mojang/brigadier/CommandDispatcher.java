// Stand-in for Mojang Brigadier's CommandDispatcher: a tree of registered commands that parses and runs command text.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = parse(root, new StringReader(input), source, new HashMap<>());
        return context.getCommand().run(context);
    }

    /** Tries the children in order and backtracks; the first error is reported when no branch parses. */
    private CommandContext<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + reader.getString());
            return new CommandContext<>(source, arguments, node.command);
        }
        if (node != root) reader.skip(); // the space after this node's text
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        // The first child that parses to a command wins, in registration order. Brigadier instead
        // prefers a literal matching the word and picks the best of all its parses. Here an
        // argument registered before a literal can take that literal's word.
        for (CommandNode<S> child : node.children.values()) {
            if (!child.requirement.test(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                if (child.type == null) {
                    while (reader.canRead() && reader.peek() != ' ') reader.skip();
                    if (!reader.getString().substring(start, reader.getCursor()).equals(child.name)) continue;
                } else {
                    childArguments.put(child.name, child.type.parse(reader));
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Incorrect argument for command: " + reader.getString());
                    }
                }
                return parse(child, reader, source, childArguments);
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
            }
        }
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command: " + reader.getString());
    }
}
