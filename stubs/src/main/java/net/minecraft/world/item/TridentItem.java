// Stand-in for Minecraft's TridentItem: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

/** A trident. */
public class TridentItem extends WeaponItem {
    public TridentItem(double attackDamage, Properties props) { super(attackDamage, props); }
}
