package com.example.toddfang.todd;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;

/** If Todd ends up riding a boat or minecart, he hits it (6 damage per hit) until it breaks and
 *  then dismounts. */
public class ToddBreakVehicleGoal extends Goal {

    private final ToddFangEntity todd;
    private int hitCooldown;

    public ToddBreakVehicleGoal(ToddFangEntity todd) {
        this.todd = todd;
        // No flags, so this runs alongside movement and look goals without blocking them.
        this.m_7021_(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean m_8036_() {
        return hasBreakableVehicle();
    }

    @Override
    public boolean m_8045_() {
        return hasBreakableVehicle();
    }

    @Override public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        Entity vehicle = todd.m_20202_();
        if (vehicle == null) return;
        // The cooldown starts at 0, so the first hit lands at once. After that, 8 waiting ticks
        // mean one hit every 9 ticks.
        if (hitCooldown > 0) { hitCooldown--; return; }
        hitCooldown = 8; // ~2 hits per second

        // swing and hit the vehicle
        todd.m_6674_(InteractionHand.MAIN_HAND);
        boolean destroyed = vehicle.m_6469_(
                todd.m_269291_().m_269333_(todd), 6.0f);
        todd.m_9236_().m_5594_(null, vehicle.m_20183_(),
                vehicle instanceof Boat ?
                        SoundEvents.f_12630_ :
                        SoundEvents.f_12062_,
                SoundSource.HOSTILE, 1.0f, 0.9f);

        // Either result counts, so Todd also dismounts if the vehicle is gone without the hit
        // reporting it.
        if (destroyed || !vehicle.m_6084_()) {
            // dismount Todd - the goal then sees no vehicle and stops
            todd.m_8127_();
        }
    }

    private boolean hasBreakableVehicle() {
        Entity v = todd.m_20202_();
        // Only boats and minecarts qualify; any other mount never starts this goal.
        return v instanceof Boat
                || v instanceof AbstractMinecart;
    }
}
