// Stand-in for Minecraft's SwordItem: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

/** A sword. */
public class SwordItem extends WeaponItem {
    public SwordItem(double attackDamage, Properties props) { super(attackDamage, props); }
}
