/*
 * Goal that makes Todd wait beside his home door for his marked player and then spring a hunt. The
 * start check filters on state, cooldown, the player being away from home, Todd not being watched,
 * and a random roll. It then picks the door nearest home and a standable neighbour of it. Start
 * teleports Todd there in stealth, and each tick holds him still while testing the spring
 * conditions. sprung clears target, which fails the continue check, so stop runs and sets a random
 * cooldown.
 */
package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Home door ambush. While his marked player is away from his home, Todd
 * takes a spot next to the home door and waits. If the door opens, the
 * player comes close to the door, or the player comes close to Todd, he
 * bursts out and starts a hunt.
 */
public class ToddDoorAmbushGoal extends Goal {
    private static final int SPRING_NEAR_DOOR = 4;
    private static final int SPRING_NEAR_TODD = 3;
    /**
     * 7200 ticks; the goal ends once waitTicks goes past this.
     */
    private static final int MAX_WAIT = 120 * 60;
    private static final int AWAY_FROM_HOME = 44;

    private final ToddFangEntity todd;
    @Nullable private ServerPlayer target;
    @Nullable private BlockPos doorPos;
    @Nullable private BlockPos waitSpot;
    private int waitTicks;

    public ToddDoorAmbushGoal(ToddFangEntity todd) {
        this.todd = todd;
        // Claims both movement and looking, so other goals needing those flags cannot run while he
        // waits.
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (todd.isWerewolf() || todd.homeDoorAmbushCooldown > 0) return false;
        ToddFangEntity.State s = todd.getToddState();
        if (s != ToddFangEntity.State.WANDER && s != ToddFangEntity.State.STALK) return false;
        if (!(todd.m_9236_() instanceof ServerLevel level)) return false;
        if (!(todd.getMarkPlayer() instanceof ServerPlayer sp) || !sp.m_6084_()) return false;
        if (sp.m_7500_() || sp.m_5833_()) return false;
        // Below 45 suspicion the day progression has to allow ambush events.
        if (todd.getSuspicion() < 45 && !ToddDayProgression.allowsAmbushEvents(level, sp)) return false;
        BlockPos home = todd.getEffectiveHome();
        if (home == null) return false;
        // Fails while the player is within 44 blocks of home, so the ambush is only set up while
        // they are away.
        if (sp.m_20183_().m_123314_(home, AWAY_FROM_HOME)) return false;
        // A Todd who is unstealthed, in the player's line of sight and faced by them (threshold
        // 0.5) is not pulled off into an ambush.
        if (!todd.isStealthed() && sp.m_142582_(todd) && ToddFangEntity.isFacing(sp, todd.m_146892_(), 0.5)) return false;
        // Only about 4% of the checks that get this far go on.
        if (todd.m_217043_().m_188501_() > 0.04f) return false;

        BlockPos door = findHomeDoor(level, home);
        if (door == null) return false;
        BlockPos spot = waitSpotBehindDoor(level, door, home);
        if (spot == null) return false;
        // The fields are stored only after every check has passed.
        target = sp;
        doorPos = door;
        waitSpot = spot;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (target == null || !target.m_6084_() || doorPos == null || waitSpot == null) return false;
        if (todd.isWerewolf()) return false;
        if (waitTicks > MAX_WAIT) return false;
        ToddFangEntity.State s = todd.getToddState();
        if (s != ToddFangEntity.State.WANDER && s != ToddFangEntity.State.STALK) return false;
        // The wait ends if the door block is broken or replaced.
        return todd.m_9236_().m_8055_(doorPos).m_60734_() instanceof DoorBlock;
    }

    @Override
    public void m_8056_() {
        waitTicks = 0;
        if (waitSpot != null) {
            // Faces the door from the wait spot; without a door the current yaw is kept.
            float yaw = doorPos != null ? yawToward(waitSpot, doorPos) : todd.m_146908_();
            todd.m_7678_(waitSpot.m_123341_() + 0.5, waitSpot.m_123342_(), waitSpot.m_123343_() + 0.5, yaw, 0.0f);
            todd.m_21573_().m_26573_();
            todd.m_20334_(0.0, 0.0, 0.0);
            // Clears fall distance built up before the teleport.
            todd.f_19789_ = 0.0f;
        }
        todd.beginStealthApproach();
        todd.setToddState(ToddFangEntity.State.STALK);
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (target == null || doorPos == null || waitSpot == null) return;
        waitTicks++;
        todd.m_21573_().m_26573_();
        // Zeroes horizontal velocity every tick but keeps the vertical part, so he stays on the
        // spot and can still fall.
        todd.m_20334_(0.0, todd.m_20184_().f_82480_, 0.0);
        todd.m_21563_().m_24960_(target, 20f, 20f);

        BlockState doorState = todd.m_9236_().m_8055_(doorPos);
        boolean doorOpen = doorState.m_60734_() instanceof DoorBlock
                && doorState.m_61143_(DoorBlock.f_52727_);
        // Squared distance to the door's block center is compared with 4 * 4 = 16, so the player
        // springs the ambush within 4 blocks; the Todd test below uses plain distance, within 3.
        double dPlayerDoor = target.m_20275_(
                doorPos.m_123341_() + 0.5, doorPos.m_123342_(), doorPos.m_123343_() + 0.5);
        boolean nearDoor = dPlayerDoor < SPRING_NEAR_DOOR * SPRING_NEAR_DOOR;
        boolean nearTodd = todd.m_20270_(target) < SPRING_NEAR_TODD;
        if (doorOpen || nearDoor || nearTodd) sprung();
    }

    private void sprung() {
        if (target == null) return;
        todd.reveal(60);
        todd.m_6842_(false);
        ToddDialogue.bark(todd, target, "home.ambush");
        // A closed door is flung open with a sound at pitch 0.7; a door that is already open is
        // left as it is.
        if (doorPos != null && todd.m_9236_().m_8055_(doorPos).m_60734_() instanceof DoorBlock db) {
            BlockState st = todd.m_9236_().m_8055_(doorPos);
            if (!st.m_61143_(DoorBlock.f_52727_)) {
                db.m_153165_(todd, todd.m_9236_(), st, doorPos, true);
                todd.m_9236_().m_5594_(null, doorPos, SoundEvents.f_12627_,
                        SoundSource.BLOCKS, 1.0f, 0.7f);
            }
        }
        todd.beginHunt(target, "home_door_ambush");
        ToddMemory mem = ToddMemory.get(todd.m_9236_().m_7654_());
        if (mem != null) mem.logEvent("home_door_ambush");
        // With target null, tick returns early and the continue check fails, so the goal stops and
        // stop sets the cooldown.
        target = null;
    }

    @Override
    public void m_8041_() {
        target = null;
        doorPos = null;
        waitSpot = null;
        waitTicks = 0;
        todd.m_21573_().m_26573_();
        // 1200 times a value from 4 to 9 gives 4800 to 10800 ticks.
        todd.homeDoorAmbushCooldown = 20 * 60 * (4 + todd.m_217043_().m_188503_(6));
    }

    @Nullable
    private BlockPos findHomeDoor(ServerLevel level, BlockPos home) {
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        // Scans a 13 by 9 by 13 box around home, 1521 positions.
        for (BlockPos p : BlockPos.m_121940_(home.m_7918_(-6, -4, -6), home.m_7918_(6, 4, 6))) {
            BlockState st = level.m_8055_(p);
            if (!(st.m_60734_() instanceof DoorBlock)) continue;
            // Upper door halves are skipped so that each door counts once, at its lower block.
            if (st.m_61138_(BlockStateProperties.f_61401_)
                    && st.m_61143_(BlockStateProperties.f_61401_) != DoubleBlockHalf.LOWER) continue;
            double d = p.m_123331_(home);
            // Strict less-than keeps the first door found when two are equally close.
            if (d < bestD) {
                bestD = d;
                // The box iterator reuses one mutable position, so an immutable copy is kept.
                best = p.m_7949_();
            }
        }
        return best;
    }

    @Nullable
    private BlockPos waitSpotBehindDoor(ServerLevel level, BlockPos door, BlockPos home) {
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        // Of the door's four horizontal neighbours, keeps the standable one closest to home.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos cand = door.m_121945_(d);
            if (!standable(level, cand)) continue;
            double dist = cand.m_123331_(home);
            if (dist < bestD) {
                bestD = dist;
                best = cand.m_7949_();
            }
        }
        return best;
    }

    /**
     * Feet and head blocks must be air, and the block below must pass the solid-block test.
     */
    private boolean standable(ServerLevel level, BlockPos p) {
        return level.m_8055_(p).m_60795_()
                && level.m_8055_(p.m_7494_()).m_60795_()
                && level.m_8055_(p.m_7495_()).m_60804_(level, p.m_7495_());
    }

    private float yawToward(BlockPos from, BlockPos to) {
        double dx = to.m_123341_() + 0.5 - (from.m_123341_() + 0.5);
        double dz = to.m_123343_() + 0.5 - (from.m_123343_() + 0.5);
        // Yaw 0 faces +Z; a door one block east gives dx 1, dz 0 and atan2(-1, 0) = -90 degrees,
        // which faces +X.
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }
}
