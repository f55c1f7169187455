// Stand-in for brigadier's CommandSyntaxException: only what the mod calls, plain behaviour.
package com.mojang.brigadier.exceptions;

import javax.annotation.Nullable;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

/** A command that cannot be parsed or run; knows where in the input it went wrong. */
public class CommandSyntaxException extends Exception {
    private final Message message;
    @Nullable private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, @Nullable String input, int cursor) {
        super(message.getString());
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** An error at the reader's current position. */
    public static CommandSyntaxException at(StringReader reader, String text) {
        return new CommandSyntaxException(new LiteralMessage(text), reader.getString(), reader.getCursor());
    }

    public Message getRawMessage() { return message; }

    @Nullable
    public String getInput() { return input; }

    public int getCursor() { return cursor; }
}
