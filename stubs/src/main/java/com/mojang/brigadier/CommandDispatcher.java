// Stand-in for brigadier's CommandDispatcher: only what the mod calls, plain behaviour.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * The command tree. {@link #execute} walks it along a typed line (no leading '/'): words separated
 * by single spaces, each matched by a literal or read by an argument node the source may use.
 */
public class CommandDispatcher<S> {
    static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";
    static final String EXPECTED_SEPARATOR = "Expected whitespace to end one argument, but found trailing data";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses and runs the input; the command's result, or a CommandSyntaxException saying what is wrong. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), new CommandContextBuilder<>(source));
        StringReader reader = parse.reader;
        if (reader.canRead()) {
            if (parse.errors.size() == 1) throw parse.errors.values().iterator().next();
            throw CommandSyntaxException.at(reader, parse.context.getNodeCount() == 0 ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT);
        }
        if (parse.context.getCommand() == null) throw CommandSyntaxException.at(reader, UNKNOWN_COMMAND);
        return parse.context.getCommand().run(parse.context.build());
    }

    private record Parse<S>(CommandContextBuilder<S> context, StringReader reader,
                            Map<CommandNode<S>, CommandSyntaxException> errors) {}

    /** Tries every usable relevant child; keeps the attempt that read the most (fully read, then fewest errors). */
    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> soFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<Parse<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(soFar.getSource())) continue;
            CommandContextBuilder<S> context = soFar.copy();
            StringReader reader = new StringReader(original);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') throw CommandSyntaxException.at(reader, EXPECTED_SEPARATOR);
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withNode(child.getCommand());
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new Parse<>(context, reader, Map.of()));
            }
        }
        Parse<S> best = null;
        for (Parse<S> p : potentials) {
            if (best == null || better(p, best)) best = p;
        }
        return best != null ? best : new Parse<>(soFar, original, errors);
    }

    private static boolean better(Parse<?> a, Parse<?> b) {
        if (a.reader.canRead() != b.reader.canRead()) return !a.reader.canRead();
        return a.errors.isEmpty() && !b.errors.isEmpty();
    }
}
