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

    /** The message with the position, e.g. "Incorrect argument for command at position 4: todd<--[HERE]". */
    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message.getString()
                : message.getString() + " at position " + cursor + ": " + context;
    }

    public Message getRawMessage() { return message; }

    /** Up to 10 characters of input before the error, then "<--[HERE]"; null without input. */
    @Nullable
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int end = Math.min(input.length(), cursor);
        return (end > 10 ? "..." : "") + input.substring(Math.max(0, end - 10), end) + "<--[HERE]";
    }

    @Nullable
    public String getInput() { return input; }

    public int getCursor() { return cursor; }
}
