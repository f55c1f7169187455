// Stand-in for brigadier's Message: only what the mod calls, plain behaviour.
package com.mojang.brigadier;

/** A text shown to the user (Minecraft's Component is one). */
public interface Message {
    String getString();
}
