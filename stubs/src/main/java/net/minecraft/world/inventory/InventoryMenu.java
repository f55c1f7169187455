// Stand-in for Minecraft's InventoryMenu: only what the mod calls, plain behaviour.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    public final Inventory inventory;
    public final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        this.inventory = inventory;
        this.owner = owner;
    }
}
