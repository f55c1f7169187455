// Stand-in for Minecraft's CrossbowItem: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

/** A crossbow; a loaded one has the "Charged" flag in its tag. */
public class CrossbowItem extends Item {
    public CrossbowItem(Properties props) { super(props); }

    /** isCharged */
    public static boolean m_40932_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("Charged");
    }
}
