// Stand-in for brigadier's LiteralMessage: only what the mod calls, plain behaviour.
package com.mojang.brigadier;

/** A plain text message. */
public class LiteralMessage implements Message {
    private final String text;

    public LiteralMessage(String text) { this.text = text; }

    @Override public String getString() { return text; }
}
