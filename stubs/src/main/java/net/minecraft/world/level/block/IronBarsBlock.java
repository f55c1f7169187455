// Stand-in for Minecraft's IronBarsBlock: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

/** Iron bars (and panes): thin, see-through. */
public class IronBarsBlock extends Block {
    public IronBarsBlock(Settings s) { super(s); }
}
