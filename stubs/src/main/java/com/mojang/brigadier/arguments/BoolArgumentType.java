// Stand-in for brigadier's BoolArgumentType: only what the host calls, plain behaviour.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** true or false. */
public class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {}

    public static BoolArgumentType bool() { return new BoolArgumentType(); }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException {
        // Unlike brigadier, quoted input isn't accepted and empty input isn't reported as expected
        // bool.
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
        reader.setCursor(start);
        throw CommandSyntaxException.at(reader, "Invalid bool, expected true or false but found '" + word + "'");
    }
}
