// Stand-in for Minecraft's Abilities: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.player;

public class Abilities {
    /** invulnerable. */
    public boolean f_35934_;
    /** instabuild: creative building (no items used up). */
    public boolean f_35937_;
}
