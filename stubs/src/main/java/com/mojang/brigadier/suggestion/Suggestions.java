// Stand-in for brigadier's Suggestions: only what the mod calls, plain behaviour.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The suggested texts. */
public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) { this.list = list; }
}
