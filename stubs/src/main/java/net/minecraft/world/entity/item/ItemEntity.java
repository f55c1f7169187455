// Stand-in for Minecraft's ItemEntity: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * An item stack lying in the world. It falls and slides like any entity, can be picked up by a
 * player touching it once its pick-up delay is over, and disappears after 6000 ticks.
 */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack stack = ItemStack.f_41583_;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /** A stack at (x, y, z), tossed a little in a random direction. */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        this.m_6034_(x, y, z);
        this.m_32045_(stack);
        this.m_20334_(this.m_217043_().m_188500_() * 0.2 - 0.1, 0.2, this.m_217043_().m_188500_() * 0.2 - 0.1);
    }

    /** getItem */
    public ItemStack m_32055_() { return stack; }

    /** setItem */
    public void m_32045_(ItemStack stack) { this.stack = stack; }

    @Override
    public void m_8119_() {
        if (stack.m_41619_()) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0) pickupDelay--;
        if (!this.m_9236_().f_46443_ && ++age >= LIFETIME) this.m_146870_();
    }

    /** playerTouch: the player takes what fits in the inventory; an emptied stack is gone. */
    public void m_6123_(Player player) {
        if (this.m_9236_().f_46443_ || pickupDelay > 0 || this.m_213877_()) return;
        player.m_150109_().m_36054_(stack);
        if (stack.m_41619_()) this.m_146870_();
    }
}
