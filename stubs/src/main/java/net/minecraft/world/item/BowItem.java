// Stand-in for Minecraft's BowItem: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

/** A bow: drawn for as long as the holder wants. */
public class BowItem extends Item {
    public BowItem(Properties props) { super(props); }
}
