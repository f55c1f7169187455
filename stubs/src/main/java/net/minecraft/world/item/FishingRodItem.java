// Stand-in for Minecraft's FishingRodItem: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

/** A fishing rod. */
public class FishingRodItem extends Item {
    public FishingRodItem(Properties props) { super(props); }
}
