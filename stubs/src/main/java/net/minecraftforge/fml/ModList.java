// Stand-in for Forge's ModList: only what the mod calls, plain behaviour.
package net.minecraftforge.fml;

import java.util.Set;

/** The loaded mods: the game, Forge and this one mod; no others. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = Set.of("minecraft", "forge", "toddfang");

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }
}
