// Stand-in for Minecraft's StructureStart: only what the mod calls, plain behaviour.
package net.minecraft.world.level.levelgen.structure;

/** A placed structure; INVALID when there is none at a spot. */
public class StructureStart {
    public static final StructureStart INVALID = new StructureStart(false);

    private final boolean valid;

    public StructureStart(boolean valid) { this.valid = valid; }

    /** isValid */
    public boolean m_73603_() { return valid; }
}
