// Stand-in for Minecraft's Fluids: only what the mod calls, plain behaviour.
package net.minecraft.world.level.material;

/** The fluids of the flat world. */
public class Fluids {
    public static final Fluid f_76191_ = new Fluid("empty"); // EMPTY
    public static final Fluid f_76193_ = new Fluid("water"); // WATER
    public static final Fluid f_76195_ = new Fluid("lava");  // LAVA
}
