// Stand-in for Forge's LivingChangeTargetEvent: only what the mod calls, plain behaviour.
package net.minecraftforge.event.entity.living;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

/** Posted when a mob is about to change its target; cancel = the target stays as it was. */
public class LivingChangeTargetEvent extends Event {
    private final LivingEntity entity;
    @Nullable private final LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, @Nullable LivingEntity newTarget) {
        this.entity = entity;
        this.newTarget = newTarget;
    }

    public LivingEntity getEntity() { return entity; }

    @Nullable
    public LivingEntity getNewTarget() { return newTarget; }
}
