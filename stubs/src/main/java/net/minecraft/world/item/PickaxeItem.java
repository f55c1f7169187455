// Stand-in for Minecraft's PickaxeItem: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

/** A pickaxe. */
public class PickaxeItem extends WeaponItem {
    public PickaxeItem(double attackDamage, Properties props) { super(attackDamage, props); }
}
