// Stand-in for brigadier's CommandContextBuilder: only what the mod calls, plain behaviour.
package com.mojang.brigadier.context;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.Command;

/** The context while parsing: arguments read so far, the command of the last node, how many nodes matched. */
public class CommandContextBuilder<S> {
    private final S source;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private Command<S> command;
    private int nodes;

    public CommandContextBuilder(S source) { this.source = source; }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> c = new CommandContextBuilder<>(source);
        c.arguments.putAll(arguments);
        c.command = command;
        c.nodes = nodes;
        return c;
    }

    public S getSource() { return source; }

    public void withArgument(String name, Object value) { arguments.put(name, value); }

    /** Records one more matched node and its command (null if it has none). */
    public void withNode(Command<S> command) {
        this.command = command;
        this.nodes++;
    }

    public Command<S> getCommand() { return command; }

    public int getNodeCount() { return nodes; }

    public CommandContext<S> build() {
        return new CommandContext<>(source, new LinkedHashMap<>(arguments));
    }
}
