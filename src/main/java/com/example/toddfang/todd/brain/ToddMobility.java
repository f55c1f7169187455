package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddFangEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Movimento 3D a basso costo. Niente pathfinding tridimensionale: Todd nuota,
 * scala e scende con impulsi diretti verso il bersaglio.
 */
public final class ToddMobility {

    private ToddMobility() {}

    /** Da chiamare ogni tick server: nuoto se in acqua, altrimenti scalata. */
    public static void tick(ToddFangEntity todd) {
        // Swimming and climbing never run on the same tick; only one branch acts.
        if (todd.m_20069_()) {
            tickSwim(todd);
        } else {
            tickClimb(todd);
        }
    }

    /**
     * Nuoto con intenzione: se il fiato sta finendo risale, se c'è una riva
     * raggiungibile ci salta sopra, altrimenti nuota verso la preda o segue il
     * percorso corrente.
     */
    private static void tickSwim(ToddFangEntity todd) {
        // L'animazione di nuoto si attiva solo da immerso e in movimento.
        boolean deep = todd.m_204029_(FluidTags.f_13131_);
        // Recomputed every tick, so the swim flag clears as soon as Todd slows below 0.003 or
        // leaves deep water.
        todd.m_20282_(deep && todd.m_20184_().m_165925_() > 0.003);

        // Fiato stretto → panico: sale a respirare.
        if (deep && todd.m_20146_() < AIR_PANIC) {
            // Adds 0.045 upward per tick and returns, so while air is below AIR_PANIC there is no
            // shore exit and no chase.
            todd.m_20256_(todd.m_20184_().m_82520_(0, 0.045, 0));
            return;
        }

        LivingEntity target = todd.m_5448_();
        // Se è in riva e spinge verso l'asciutto, salta fuori.
        if (tryExitWater(todd, target)) return;
        // Nessuna preda: segue il percorso corrente.
        if (target == null) {
            followPathInWater(todd);
            return;
        }
        Vec3 to = new Vec3(target.m_20185_() - todd.m_20185_(),
                target.m_20188_() - todd.m_20188_(),
                target.m_20189_() - todd.m_20189_());
        double len = to.m_82553_();
        // Within 0.6 blocks there is no push, which also keeps the division below away from a
        // near-zero length.
        if (len < 0.6) return;
        // Unit vector toward the target: a difference of (3, 0, 4) has length 5 and gives (0.6, 0,
        // 0.8), so a push of 0.045 adds (0.027, 0, 0.036).
        Vec3 dir = to.m_82490_(1.0 / len);

        double push = todd.isWerewolf() ? 0.05 : 0.045;
        double vy = dir.f_82480_ * push;

        // Bloccato davanti e sotto c'è profondità? Scende a cercare un passaggio sommerso.
        boolean blocked = isBlockedAhead(todd, dir);
        if (blocked && deepEnoughBelow(todd)) {
            // Replaces the vertical aim toward the target: 0.04 down as werewolf, 0.036 otherwise.
            vy = -push * 0.8; // guizza sotto
        }

        todd.m_20256_(todd.m_20184_().m_82520_(dir.f_82479_ * push, vy, dir.f_82481_ * push));
        todd.m_21563_().m_24960_(target, 30, 30);
    }

    /** Soglia del fiato: sotto questo valore risale a respirare prima di affogare. */
    private static final int AIR_PANIC = 60;

    /**
     * Esce dall'acqua quando davanti (verso la preda, o nella direzione di moto se
     * non ce n'è una) c'è una riva solida con spazio sopra. Restituisce true se ha saltato.
     */
    private static boolean tryExitWater(ToddFangEntity todd, LivingEntity target) {
        Vec3 dir = target != null
                ? new Vec3(target.m_20185_() - todd.m_20185_(), 0, target.m_20189_() - todd.m_20189_())
                : horizontalOf(todd.m_20184_());
        // With no horizontal offset or motion there is no direction to normalise, so no exit is
        // tried.
        if (dir.m_82556_() < 1.0E-4) return false;
        dir = dir.m_82541_();
        BlockPos ahead = BlockPos.m_274561_(todd.m_20185_() + dir.f_82479_,
                todd.m_20186_(), todd.m_20189_() + dir.f_82481_);
        Level level = todd.m_9236_();
        // A shore is solid ground one block ahead at foot level, or just below it; both cells
        // above it must also be clear.
        boolean shore = level.m_8055_(ahead).m_60804_(level, ahead)
                || level.m_8055_(ahead.m_7495_()).m_60804_(level, ahead.m_7495_());
        boolean dry = level.m_8055_(ahead.m_7494_()).m_60795_()
                && level.m_8055_(ahead.m_6630_(2)).m_60795_();
        if (!shore || !dry) return false;
        // Sets the velocity outright instead of adding to it, so any current drift is dropped for
        // the 0.42 leap.
        todd.m_20334_(dir.f_82479_ * 0.22, 0.42, dir.f_82481_ * 0.22);
        return true;
    }

    /**
     * Nuota verso il prossimo waypoint del percorso corrente. Senza percorso
     * rallenta e resta quieto sull'acqua.
     */
    private static void followPathInWater(ToddFangEntity todd) {
        Path p = todd.m_21573_().m_26570_();
        // With no route, motion is damped each tick: a horizontal speed of 0.2 becomes 0.18, then
        // 0.162.
        if (p == null || p.m_77392_()) {                    // senza rotta: resta quieto sull'acqua
            todd.m_20256_(todd.m_20184_().m_82542_(0.9, 0.85, 0.9));
            return;
        }
        Vec3 c = p.m_77380_(todd);                          // waypoint corrente
        Vec3 to = c.m_82546_(todd.m_20182_());
        double len = to.m_82553_();
        // Also avoids dividing by a near-zero length.
        if (len < 0.1) return;                              // già sul waypoint
        Vec3 d = to.m_82490_(1.0 / len);
        // Vertical gain is lower than horizontal, so Todd mostly swims level toward the waypoint.
        todd.m_20256_(todd.m_20184_().m_82520_(d.f_82479_ * 0.04, d.f_82480_ * 0.03, d.f_82481_ * 0.04));
    }

    private static boolean isBlockedAhead(ToddFangEntity todd, Vec3 dir) {
        // Probes 1.2 blocks ahead at the height used for the target vector, so only obstacles at
        // that level count.
        BlockPos ahead = BlockPos.m_274561_(todd.m_20185_() + dir.f_82479_ * 1.2,
                todd.m_20188_(), todd.m_20189_() + dir.f_82481_ * 1.2);
        return todd.m_9236_().m_8055_(ahead).m_60804_(todd.m_9236_(), ahead);
    }

    private static boolean deepEnoughBelow(ToddFangEntity todd) {
        // Only the single block two below the feet is checked for water.
        BlockPos below = todd.m_20183_().m_6625_(2);
        return todd.m_9236_().m_8055_(below).m_60819_()
                .m_205070_(net.minecraft.tags.FluidTags.f_13131_);
    }

    /** Scalata a spinta quando si sta arrampicando e la preda è più in alto o più in basso. */
    private static void tickClimb(ToddFangEntity todd) {
        if (!todd.m_6147_()) return;
        LivingEntity target = todd.m_5448_();
        if (target == null) return;
        double dy = target.m_20186_() - todd.m_20186_();
        // Within one block vertically there is no push.
        if (Math.abs(dy) < 1.0) return;
        Vec3 v = todd.m_20184_();
        // Spinta limitata: sale piano, non schizza.
        todd.m_20334_(v.f_82479_, dy > 0 ? 0.16 : -0.16, v.f_82481_);
        // Reset on every climbing tick, so fall damage counts only from where Todd lets go.
        todd.f_19789_ = 0; // niente danno da caduta mentre si attacca
    }

    /**
     * Movimento a terra: salto di passo e strisciamento (solo in forma umana),
     * poi la guardia sull'orlo.
     */
    public static void tickGround(ToddFangEntity todd) {
        // The step jump needs ground and human form; the crawl check needs only human form; the
        // ledge guard runs in both forms.
        if (todd.m_20096_() && !todd.isWerewolf()) {
            tryStepJump(todd);
        }
        // Solo in forma umana.
        if (!todd.isWerewolf()) {
            updateCrouchForGap(todd);
        }
        // Runs last so it can override the velocity set by the crawl push.
        tickLedgeGuard(todd);
    }

    /** Salto di passo: blocco solido a mezzo blocco davanti, sopra libero, spazio per la testa. */
    static void tryStepJump(ToddFangEntity todd) {
        Vec3 mv = todd.m_20184_();
        double hv = Math.sqrt(mv.f_82479_ * mv.f_82479_ + mv.f_82481_ * mv.f_82481_);
        // Below 0.03 there is no reliable direction to probe along.
        if (hv < 0.03) return;
        Vec3 dir = new Vec3(mv.f_82479_, 0, mv.f_82481_).m_82541_();
        // 0.6 blocks ahead reaches just past the edge of the current block.
        BlockPos ahead = BlockPos.m_274561_(todd.m_20185_() + dir.f_82479_ * 0.6,
                todd.m_20186_(), todd.m_20189_() + dir.f_82481_ * 0.6);
        BlockPos aheadUp = ahead.m_7494_();
        BlockPos aheadUp2 = ahead.m_6630_(2);
        boolean stepSolid = todd.m_9236_().m_8055_(ahead).m_60804_(todd.m_9236_(), ahead);
        boolean clearAbove = !todd.m_9236_().m_8055_(aheadUp).m_60804_(todd.m_9236_(), aheadUp);
        // Spazio per il corpo e un minimo di balzo.
        boolean headroom = !todd.m_9236_().m_8055_(todd.m_20183_().m_6630_(1)).m_60804_(todd.m_9236_(), todd.m_20183_().m_6630_(1))
                && !todd.m_9236_().m_8055_(aheadUp2).m_60804_(todd.m_9236_(), aheadUp2);
        if (stepSolid && clearAbove && headroom) {
            todd.m_21569_().m_24901_();
        }
    }

    /**
     * Guardia sull'orlo: a terra e in movimento, se davanti c'è un vuoto di più
     * di tre blocchi non lo supera, ma si riporta verso il centro del blocco su cui sta.
     */
    static void tickLedgeGuard(ToddFangEntity todd) {
        if (!todd.m_20096_() || todd.m_20069_()) return;
        Vec3 vel = todd.m_20184_();
        double hv = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
        if (hv < 0.05) return;
        // Se la preda è più in basso di un blocco e mezzo, la discesa è voluta.
        LivingEntity tgt = todd.m_5448_();
        if (tgt != null && todd.m_20186_() - tgt.m_20186_() > 1.5) return;
        // Con un gap o una salita già riconosciuti l'orlo fa parte della manovra.
        if (todd.getPursuitObstacle() == ToddFangEntity.ObstacleKind.GAP
                || todd.getPursuitObstacle() == ToddFangEntity.ObstacleKind.VERTICAL_UP) return;
        // Normalised with its vertical part, so while moving up or down the probe lands nearer
        // than 0.6 blocks.
        Vec3 dir = vel.m_82541_();
        // Sonda appena davanti ai piedi.
        BlockPos probe = BlockPos.m_274561_(todd.m_20185_() + dir.f_82479_ * 0.6,
                todd.m_20186_() - 0.1, todd.m_20189_() + dir.f_82481_ * 0.6);
        // The probe sits 0.1 below the feet; solid ground there or one block lower means there is
        // footing and no ledge.
        if (todd.m_9236_().m_8055_(probe).m_60804_(todd.m_9236_(), probe)
                || todd.m_9236_().m_8055_(probe.m_7495_()).m_60804_(todd.m_9236_(), probe.m_7495_())) {
            return;
        }
        boolean realDrop = true;
        // The first cell repeats the one-below check; a drop counts only if everything from the
        // probe down to three below it is empty.
        for (int dy = 1; dy <= 3; dy++) {
            BlockPos p = probe.m_6625_(dy);
            if (todd.m_9236_().m_8055_(p).m_60804_(todd.m_9236_(), p)) { realDrop = false; break; }
        }
        if (!realDrop) return;
        // Sull'orlo: si riporta verso il centro del blocco, mantenendo la velocità verticale.
        BlockPos myFoot = todd.m_20183_();
        double cx = myFoot.m_123341_() + 0.5;
        double cz = myFoot.m_123343_() + 0.5;
        Vec3 toCenter = new Vec3(cx - todd.m_20185_(), 0, cz - todd.m_20189_());
        // 0.02 is a squared distance, about 0.14 blocks; beyond it Todd is pulled back at 0.08,
        // inside it he stops horizontally.
        if (toCenter.m_82556_() > 0.02) {
            Vec3 back = toCenter.m_82541_().m_82490_(0.08);
            todd.m_20334_(back.f_82479_, vel.f_82480_, back.f_82481_);
        } else {
            todd.m_20334_(0, vel.f_82480_, 0);
        }
    }

    /**
     * Striscia sotto soffitti bassi: se sopra la testa c'è un blocco solido e ai
     * piedi no, o se davanti c'è un passaggio alto un solo blocco. La posa a pancia
     * a terra è SWIMMING.
     */
    static void updateCrouchForGap(ToddFangEntity todd) {
        boolean crawling = todd.m_20089_() == Pose.SWIMMING;
        BlockPos feet = todd.m_20183_();
        BlockPos head = feet.m_6630_(1);
        boolean ceilingLowHere = todd.m_9236_().m_8055_(head).m_60804_(todd.m_9236_(), head);
        boolean feetClearHere = !todd.m_9236_().m_8055_(feet).m_60804_(todd.m_9236_(), feet);
        // Never crawls while in water.
        boolean wantCrawl = ceilingLowHere && feetClearHere && !todd.m_20069_();
        if (!wantCrawl && !todd.m_20069_()) {
            // Guarda davanti (verso la preda o lo sguardo) per un passaggio basso.
            LivingEntity target = todd.m_5448_();
            // Without a target, the direction comes from where Todd is facing.
            Vec3 dirV = target != null
                    ? new Vec3(target.m_20185_() - todd.m_20185_(), 0, target.m_20189_() - todd.m_20189_())
                    : net.minecraft.world.phys.Vec3.m_82498_(0f, todd.m_146908_());
            if (dirV.m_82556_() > 1.0E-4) {
                dirV = dirV.m_82541_();
                BlockPos aheadFeet = BlockPos.m_274561_(todd.m_20185_() + dirV.f_82479_,
                        todd.m_20186_(), todd.m_20189_() + dirV.f_82481_);
                BlockPos aheadHead = aheadFeet.m_7494_();
                boolean gapFeetClear = !todd.m_9236_().m_8055_(aheadFeet).m_60804_(todd.m_9236_(), aheadFeet);
                boolean gapHeadBlocked = todd.m_9236_().m_8055_(aheadHead).m_60804_(todd.m_9236_(), aheadHead);
                if (gapFeetClear && gapHeadBlocked) {
                    wantCrawl = true;
                    // Spinta verso il passaggio, così non resta fermo davanti.
                    if (target != null) {
                        // Only pushes while chasing, so an idle Todd just changes pose.
                        todd.m_20256_(todd.m_20184_().m_82520_(dirV.f_82479_ * 0.08, 0, dirV.f_82481_ * 0.08));
                    }
                }
            }
        }
        if (wantCrawl && !crawling) {
            todd.m_20124_(Pose.SWIMMING);
            todd.m_6210_();
        } else if (!wantCrawl && crawling && !ceilingLowHere) {
            // Si rialza solo se sopra la testa c'è spazio.
            todd.m_20124_(Pose.STANDING);
            todd.m_6210_();
        }
    }

    private static Vec3 horizontalOf(Vec3 v) {
        return new Vec3(v.f_82479_, 0, v.f_82481_);
    }
}
