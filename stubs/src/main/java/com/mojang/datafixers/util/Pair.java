// Stand-in for Mojang's DataFixerUpper Pair: only what the mod calls, plain behaviour.
package com.mojang.datafixers.util;

public class Pair<F, S> {
    private F first;

    public F getFirst() { return first; }
}
