// Stand-in for Minecraft's ShovelItem: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

/** A shovel. */
public class ShovelItem extends WeaponItem {
    public ShovelItem(double attackDamage, Properties props) { super(attackDamage, props); }
}
