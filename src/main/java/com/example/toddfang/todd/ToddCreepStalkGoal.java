/*
 * Drives Todd's creeping approach on his marked player as an AI goal that holds the move and look
 * flags. It starts only while Todd is stalking or ambushing, with suspicion of at least 50 and the
 * player 4.5–30 blocks away. Each tick it either freezes while the player looks at him or paths to
 * a point just behind the player. It ends when the distance leaves that band or the state changes,
 * clearing the target and stopping navigation.
 */
package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Avvicinamento furtivo: si blocca quando il player lo guarda (freeze) e riprende alle spalle. */
public class ToddCreepStalkGoal extends Goal {
    private static final double CREEP_SPEED = 0.9D;
    private static final double TRIGGER_DISTANCE = 30.0D;
    private static final double STOP_DISTANCE = 4.5D;

    private final ToddFangEntity todd;
    private @Nullable ServerPlayer target;
    private boolean frozen;

    public ToddCreepStalkGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (todd.isWerewolf()) return false;
        ToddFangEntity.State s = todd.getToddState();
        if (s != ToddFangEntity.State.STALK && s != ToddFangEntity.State.AMBUSH) return false;
        if (todd.getSuspicion() < 50) return false;
        Player p = todd.getMarkPlayer();
        // The mark must be a living server player; continuing does not recheck game mode,
        // suspicion or werewolf form.
        if (!(p instanceof ServerPlayer sp) || !sp.m_6084_()) return false;
        if (sp.m_7500_() || sp.m_5833_()) return false;
        double d = todd.m_20270_(sp);
        if (d > TRIGGER_DISTANCE || d < STOP_DISTANCE) return false;
        target = sp;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (target == null || !target.m_6084_()) return false;
        ToddFangEntity.State s = todd.getToddState();
        if (s != ToddFangEntity.State.STALK && s != ToddFangEntity.State.AMBUSH) return false;
        double d = todd.m_20270_(target);
        return d <= TRIGGER_DISTANCE && d >= STOP_DISTANCE;
    }

    @Override
    public void m_8056_() {
        todd.beginStealthApproach();
    }

    @Override
    public void m_8041_() {
        target = null;
        frozen = false;
        todd.m_21573_().m_26573_();
    }

    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (target == null) return;
        boolean watched = isWatchedBy(target);
        if (watched) {
            // Freeze + guarda
            if (!frozen) {
                // Navigation is stopped once on entering the freeze; later watched ticks only zero
                // horizontal motion, keeping vertical velocity so falling still works.
                todd.m_21573_().m_26573_();
                frozen = true;
            }
            todd.m_20334_(0, todd.m_20184_().f_82480_, 0);
            todd.m_21563_().m_24960_(target, 10.0F, 10.0F);
        } else {
            frozen = false;
            // approccia da dietro al giocatore (2 blocchi alle spalle)
            Vec3 behind = behindTarget(target);
            // Repaths when the current path ends or every 8 ticks, so the goal follows the moving
            // player without a new path each tick.
            if (todd.m_21573_().m_26571_() || todd.f_19797_ % 8 == 0) {
                todd.m_21573_().m_26519_(behind.f_82479_, behind.f_82480_, behind.f_82481_, CREEP_SPEED);
            }
            todd.m_21563_().m_24960_(target, 30.0F, 30.0F);
        }
    }

    private Vec3 behindTarget(Player p) {
        Vec3 look = p.m_20252_(1.0F).m_82541_();
        // Two blocks back along the full view vector: a player at (0,64,0) looking level along +z
        // gives (0,64,-2).
        return p.m_20182_().m_82546_(look.m_82490_(2.0));
    }

    private boolean isWatchedBy(Player p) {
        if (!p.m_142582_(todd)) return false;
        Vec3 look = p.m_20252_(1.0F).m_82541_();
        Vec3 toTodd = todd.m_146892_().m_82546_(p.m_146892_());
        // Eyes almost coinciding count as watched.
        if (toTodd.m_82556_() < 0.0001D) return true;
        // A dot product above 0.64 means Todd lies within about 50 degrees of the view direction;
        // without line of sight this already returned false.
        return look.m_82526_(toTodd.m_82541_()) > 0.64D;
    }
}
