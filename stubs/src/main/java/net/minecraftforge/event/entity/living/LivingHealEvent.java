// Stand-in for Forge's LivingHealEvent: only what the mod calls, plain behaviour.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

/** Posted before an entity heals; cancel = no heal, the amount may be changed. */
public class LivingHealEvent extends Event {
    private final LivingEntity entity;
    private final float amount;

    public LivingHealEvent(LivingEntity entity, float amount) {
        this.entity = entity;
        this.amount = amount;
    }

    public LivingEntity getEntity() { return entity; }

    public float getAmount() { return amount; }
}
