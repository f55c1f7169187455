package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Behind-out-of-sight ambush, shared by AMBUSH and STALK: paths to the spot behind the marked
 * player and, once in striking range, strikes only from behind. Being spotted up close turns it
 * into a hunt, or a retreat to stalking if the player is too dangerous.
 */
public class ToddAmbushStrikeGoal extends Goal {
    /**
     * cos 55° ≈ 0.574. Todd must be within 55° of the point straight behind the player to strike.
     */
    private static final double BACKSTAB_DOT = Math.cos(Math.toRadians(55)); // behind-ish threshold
    private final ToddFangEntity todd;
    @Nullable private ServerPlayer target;
    private int ticks;
    private int stuckTicks;
    private int ticHolds; // ticks spent frozen while the player is likely to look our way
    private static final int MAX_TIC_HOLDS = 16;

    public ToddAmbushStrikeGoal(ToddFangEntity todd) {
        this.todd = todd;
        // Claims both MOVE and LOOK, so other goals using either flag can't run alongside this
        // one.
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (todd.isWerewolf()) return false;
        ToddFangEntity.State s = todd.getToddState();
        if (s != ToddFangEntity.State.STALK && s != ToddFangEntity.State.AMBUSH) return false;
        int susp = todd.getSuspicion();
        if (susp < 70) return false;
        // Suspicion 70 to 74 only starts the ambush if the extra roll passes. From 75 up it always
        // may.
        if (susp < 75 && !todd.rollSubThresholdAmbush()) return false;
        Player p = todd.getMarkPlayer();
        if (!(p instanceof ServerPlayer sp) || !sp.m_6084_()) return false;
        if (sp.m_7500_() || sp.m_5833_()) return false;
        if (todd.m_20270_(sp) > 22.0F) return false; // wait for him to come in
        // Below suspicion 90, don't jump a player while others are nearby to witness it.
        if (todd.getSuspicion() < 90 && todd.hasOtherWitnessesNear(sp)) return false;
        target = sp;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (target == null || !target.m_6084_()) return false;
        if (todd.isWerewolf()) return false;
        ToddFangEntity.State s = todd.getToddState();
        if (s != ToddFangEntity.State.STALK && s != ToddFangEntity.State.AMBUSH) return false;
        // Give up after 280 ticks if the strike hasn't resolved.
        return ticks < 280;
    }

    @Override
    public void m_8056_() {
        ticks = 0;
        stuckTicks = 0;
        ticHolds = 0;
        todd.beginStealthApproach();
    }

    @Override
    public void m_8041_() {
        target = null;
        todd.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        if (target == null) return;
        ticks++;
        double dist = todd.m_20270_(target);
        boolean seesMe = playerSeesMe(target, dist);

        // Spotted up close: attack at once, unless the player is too dangerous to fight in the
        // open, in which case drop back to stalking.
        if (seesMe && dist < 9) {
            if (todd.tooDangerousToEngageOpenly(target)) {
                todd.m_21573_().m_26573_();
                todd.setToddState(ToddFangEntity.State.STALK); // back to shadowing — no escalation
                // STALK still satisfies m_8036_, so this goal can start again later with fresh
                // counters.
                m_8041_();
                return;
            }
            todd.beginHunt(target, "ambush_spotted");
            m_8041_();
            return;
        }

        // Within 9 blocks, freeze and watch while the player is likely to look around, but only
        // for a limited number of ticks (MAX_TIC_HOLDS).
        if (dist > 2.0D && dist < 9.0D && ticHolds < MAX_TIC_HOLDS
                && todd.playerLikelyToLookSoon()) {
            todd.m_21573_().m_26573_();
            todd.m_21563_().m_24960_(target, 30.0F, 30.0F);
            ticHolds++;
            return;
        }

        if (dist > 2.0D) {
            // Not in range yet — close to the spot BEHIND the player, out of their sight.
            Vec3 behind = behindTarget(target);
            // Re-paths when navigation reports m_26571_ or on every sixth value of f_19797_,
            // because the point behind the player moves as they turn.
            if (todd.m_21573_().m_26571_() || todd.f_19797_ % 6 == 0) {
                boolean ok = todd.m_21573_().m_26519_(behind.f_82479_, behind.f_82480_, behind.f_82481_, 1.0D);
                // Counts failed path attempts, not ticks, and any success resets it. With one
                // attempt every 6 ticks, 41 failures can take about 240 ticks.
                if (!ok) stuckTicks++; else stuckTicks = 0;
            }
            todd.m_21563_().m_24960_(target, 30.0F, 30.0F);
            if (stuckTicks > 40) { // pathing keeps failing — give up the ambush, drift back to stalking
                todd.setToddState(ToddFangEntity.State.STALK);
                m_8041_();
            }
            return;
        }

        // In strike range: strike once behind the player, otherwise keep moving around behind them.
        todd.m_21573_().m_26573_();
        if (isBehind(target)) {
            todd.m_7327_(target);
            // A single hit ends the ambush. If the player survives it, the ambush escalates to a
            // hunt.
            if (target.m_6084_()) {
                todd.beginHunt(target, "ambush_hit");
            }
            m_8041_();
        } else {
            Vec3 behind = behindTarget(target);
            todd.m_21573_().m_26519_(behind.f_82479_, behind.f_82480_, behind.f_82481_, 1.0D);
        }
    }

    /** A point 1.6 blocks BEHIND the player (opposite their facing). */
    private Vec3 behindTarget(Player p) {
        Vec3 look = p.m_20252_(1.0F).m_82541_();
        // Uses the full 3D look vector. A player looking level along +x at x=10 gives x=8.4, while
        // looking straight down puts the point 1.6 above them.
        return p.m_20182_().m_82546_(look.m_82490_(1.6D));
    }

    /** True when Todd is behind the player relative to the player's facing. */
    private boolean isBehind(Player p) {
        Vec3 look = p.m_20252_(1.0F).m_82541_();
        Vec3 toTodd = todd.m_20182_().m_82546_(p.m_20182_());
        // Overlapping positions have no direction, so they never count as behind and no strike
        // happens.
        if (toTodd.m_82556_() < 1.0E-4D) return false;
        return look.m_82526_(toTodd.m_82541_()) < -BACKSTAB_DOT;
    }

    /** Whether the player has line of sight to Todd and is looking roughly toward him. */
    private boolean playerSeesMe(Player p, double dist) {
        if (!p.m_142582_(todd)) return false;
        Vec3 look = p.m_20252_(1.0F).m_82541_();
        Vec3 toTodd = todd.m_146892_().m_82546_(p.m_146892_());
        // Overlapping eyes count as seen, which is the opposite of the isBehind case.
        if (toTodd.m_82556_() < 1.0E-4D) return true;
        return look.m_82526_(toTodd.m_82541_()) > 0.5D; // within ~60° of the look direction
    }
}
