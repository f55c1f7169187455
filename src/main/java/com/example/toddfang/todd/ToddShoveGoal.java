package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Todd sneaks up on his marked player standing near a ledge and shoves them over it.
 *
 * A column next to the player counts as a lethal drop when scanning down from it reaches:
 *   - the void (y below the world minimum)
 *   - lava
 *   - solid ground only after a deep fall, or nothing at all within 24 blocks
 * Water anywhere in the column makes it safe.
 *
 * A sneaking player holding blocks (bridging) can be shoved from the side opposite the
 * ledge; anyone else has to be looking down and is approached from behind.
 */
public class ToddShoveGoal extends Goal {
    /**
     * The count covers the scanned blocks above the first non-m_60795_ block, starting at the
     * player's feet level beside them.
     */
    private static final int LETHAL_DROP = 12; // blocks of air before ground that count as lethal

    private final ToddFangEntity todd;
    @Nullable private Player victim;
    @Nullable private Direction hazardDir; // direction of the ledge
    private boolean bridgeCase;
    private int approachTicks;

    public ToddShoveGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (todd.shoveCooldown > 0) return false;
        ToddFangEntity.State st = todd.getToddState();
        if (st == ToddFangEntity.State.TALKING || st == ToddFangEntity.State.TRANSFORMING) return false;

        // Only with enough suspicion, or when Todd has gone all-out.
        if (todd.getSuspicion() < 60 && !todd.isAllOut()) return false;

        Player mark = todd.getMarkPlayer();
        if (mark == null || !mark.m_6084_() || mark.m_7500_() || mark.m_5833_()) return false;
        // Starting needs the mark within 16 blocks, but m_8045_ keeps going out to 24 so a short
        // retreat does not cancel the stalk.
        if (todd.m_20270_(mark) > 16.0f) return false;
        if (Math.abs(todd.m_20186_() - mark.m_20186_()) > 4.0) return false; // one level with them

        Direction ledge = findHazardDirection(mark);
        if (ledge == null) return false;

        // Bridging is judged once here and fixed for the whole attempt, both for the approach side
        // and for whether being seen aborts it.
        this.bridgeCase = isBridging(mark);
        if (!bridgeCase) {
            if (mark.m_146909_() < 25.0f) return false; // not looking down
        }

        // Per-check chance to commit: 40%, or 60% under storm cover.
        if (todd.m_217043_().m_188501_() > (todd.isStormCover() ? 0.6f : 0.4f)) return false;

        this.victim = mark;
        this.hazardDir = ledge;
        return true;
    }

    @Override
    public void m_8056_() {
        approachTicks = 0;
        todd.shoveAmbush = true;
        todd.reveal(0);
    }

    @Override
    public boolean m_8045_() {
        if (victim == null || !victim.m_6084_() || hazardDir == null) return false;
        // 240 ticks is 12 seconds at 20 ticks per second.
        if (approachTicks > 240) return false;                 // give up on a long stalk
        Direction ledge = findHazardDirection(victim);
        if (ledge == null) return false; // left the ledge
        hazardDir = ledge;
        return todd.m_20270_(victim) < 24.0f;
    }

    @Override
    public void m_8041_() {
        victim = null;
        hazardDir = null;
        todd.shoveAmbush = false;
        todd.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (victim == null || hazardDir == null) return;
        approachTicks++;

        // Approach from behind, or from the side away from the ledge when bridging.
        Vec3 look = victim.m_20252_(1.0F);
        // Subtracting twice the horizontal parts of look places the point about two blocks
        // opposite the way the victim faces. Height is kept at the victim's.
        Vec3 behind = victim.m_20182_().m_82492_(look.f_82479_ * 2.0, 0, look.f_82481_ * 2.0);
        Vec3 approach = bridgeCase
                ? victim.m_20182_().m_82520_(-hazardDir.m_122429_() * 2.0, 0, -hazardDir.m_122431_() * 2.0)
                : behind;

        double dist = todd.m_20270_(victim);
        // Stays in the approach branch until within 2.1 blocks. Only a non-bridging victim can
        // spot him and abort the attempt.
        if (dist > 2.1) {
            todd.m_21573_().m_26519_(approach.f_82479_, approach.f_82480_, approach.f_82481_, 1.2);
            // Abort if the victim turns and sees him coming.
            if (!bridgeCase
                    && ToddFangEntity.isFacing(victim, todd.m_146892_(), 0.5)
                    && victim.m_142582_(todd) && !todd.m_20145_()) {
                // 900 ticks at 20 per second is 45 seconds.
                todd.shoveCooldown = 900; // 45s before retry
                // m_8041_ nulls victim here, so the next tick returns early and m_8045_ fails on
                // the null victim, ending the goal.
                m_8041_();
            }
            return;
        }

        // In range — shove toward the ledge, with a little lift.
        Vec3 push = new Vec3(hazardDir.m_122429_(), 0, hazardDir.m_122431_()).m_82541_();
        // Example: hazardDir EAST gives push (1, 0, 0), so shove is (1.4, 0.42, 0). Any earlier
        // velocity is replaced, not added to.
        Vec3 shove = push.m_82490_(1.4).m_82520_(0, 0.42, 0);
        victim.m_20256_(shove);
        victim.f_19864_ = true;
        if (victim instanceof ServerPlayer sp) {
            // A player's own client moves that player, so the new velocity is sent straight to it;
            // setting it only on the server may not move them.
            sp.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(victim));
        }
        todd.m_6674_(InteractionHand.MAIN_HAND);
        todd.m_9236_().m_5594_(null, victim.m_20183_(), SoundEvents.f_12314_,
                SoundSource.HOSTILE, 0.7f, 1.0f);

        // Reveal at the moment of contact.
        if (victim instanceof ServerPlayer sp2) {
            todd.reveal(40);
            ToddDialogue.bark(todd, sp2, "shove");
        }

        ToddMemory mem = ToddMemory.get(todd.m_9236_().m_7654_());
        if (mem != null) {
            mem.logEvent("shove");
        }

        // If the victim survives, Todd may come hunting them.
        todd.shoveCooldown = 1800; // 90s between attempts
        todd.addSuspicion(0, "shoved");
        // Captured before the m_8041_ call below clears victim, so the delayed check still has the
        // player.
        final ServerPlayer shoved = (victim instanceof ServerPlayer sp3) ? sp3 : null;
        todd.setToddState(ToddFangEntity.State.STALK);
        todd.setStealth(true);
        ToddDialogue.later(100, () -> {
            if (shoved != null && todd.m_6084_() && shoved.m_6084_()) {
                // 10% chance, and only if both Todd and the player are still alive when the delay
                // runs out.
                if (todd.m_217043_().m_188501_() < 0.10f) {
                    todd.beginHunt(shoved, "shove_survived");
                }
            }
        });

        // One shove per start: the goal ends right after contact.
        m_8041_();
    }

    /** Returns the horizontal direction toward a lethal column one or two blocks out, or null. */
    @Nullable
    private Direction findHazardDirection(Player player) {
        BlockPos feet = player.m_20183_();
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // Directions are tried in Direction.Plane.HORIZONTAL order and the first hit wins. One
            // block out is tried before two.
            if (isLethalColumn(feet.m_121945_(dir))) return dir;
            if (isLethalColumn(feet.m_5484_(dir, 2))) return dir;
        }
        return null;
    }

    /** A column is lethal if, scanning down from the top, we reach the void, lava, or a deep drop. */
    private boolean isLethalColumn(BlockPos top) {
        Level level = todd.m_9236_();
        BlockPos.MutableBlockPos cursor = top.m_122032_();
        for (int i = 0; i < 24; i++) {
            // Checked before reading the block, so a column that reaches below the world floor
            // within 24 steps counts as lethal.
            if (cursor.m_123342_() < level.m_141937_()) return true; // into the void
            BlockState state = level.m_8055_(cursor);
            // The lava and water tests come before the ground test, so a fluid block decides the
            // column by its fluid and not by depth.
            if (state.m_60819_().m_205070_(FluidTags.f_13132_)) return true;
            if (state.m_60819_().m_205070_(FluidTags.f_13131_)) return false; // water saves
            // Ground at i = 0 (the column top itself) is never lethal. Ground at i = 12 or more
            // is.
            if (!state.m_60795_()) return i >= LETHAL_DROP; // deep enough is deadly
            cursor.m_122184_(0, -1, 0);
        }
        return true; // 24 blocks of nothing
    }

    private boolean isBridging(Player player) {
        boolean holdingBlocks =
                player.m_21205_().m_41720_() instanceof BlockItem
             || player.m_21206_().m_41720_() instanceof BlockItem;
        if (!holdingBlocks || !player.m_6144_()) return false;
        // Must be next to an edge right now.
        return findHazardDirection(player) != null;
    }
}
