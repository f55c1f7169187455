// Stand-in for Minecraft's AxeItem: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

/** An axe (a tool and a weapon). */
public class AxeItem extends WeaponItem {
    public AxeItem(double attackDamage, Properties props) { super(attackDamage, props); }
}
