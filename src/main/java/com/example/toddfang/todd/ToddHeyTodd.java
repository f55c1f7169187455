/*
 * Runs a timed "Hey Todd" scene per player, kept in the static ACTIVE map keyed by player UUID.
 * trigger records the Todd's id, a countdown of AUDIO_TICKS and the player's anchor position, then
 * plays the voice line. Each call to tick pins every player to their anchor, steers their Todd and
 * counts down. An entry whose player or Todd is gone is dropped with no kill. When the countdown
 * reaches zero, the player is collected and damaged only after the loop. clear and clearFor remove
 * entries.
 */
package com.example.toddfang.todd;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;

/**
 * "Hey Todd..." — Todd appears, the player is held in place while the voice line plays, and when
 * it ends Todd kills whoever triggered it.
 */
public final class ToddHeyTodd {

    /**
     * Per-scene state: the Todd's entity id, the ticks left in the countdown, and the anchor point
     * the player is held to.
     */
    private static final class Active {
        int toddId;
        int ticks;
        double anchorX, anchorY, anchorZ;
    }

    private static final Map<UUID, Active> ACTIVE = new HashMap<>();
    /**
     * At 20 ticks per second, 225 ticks matches the comment's 11.25 s.
     */
    private static final int AUDIO_TICKS = 225; // ~11.25 s

    public static boolean isActive(ServerPlayer sp) {
        return ACTIVE.containsKey(sp.m_20148_());
    }

    public static boolean isToddInScene(int toddId) {
        for (Active a : ACTIVE.values()) if (a.toddId == toddId) return true;
        return false;
    }

    public static void trigger(ToddFangEntity todd, ServerPlayer sp) {
        // Returning here leaves ACTIVE and the Todd untouched, so either check on the player
        // blocks the whole scene.
        if (sp.m_7500_() || sp.m_5833_()) return;
        todd.claimScene(1800);
        Active a = new Active();
        a.toddId = todd.m_19879_();
        a.ticks = AUDIO_TICKS;
        a.anchorX = sp.m_20185_();
        a.anchorY = sp.m_20186_();
        a.anchorZ = sp.m_20189_();
        // put replaces any existing entry for this player, which restarts the countdown at 225.
        ACTIVE.put(sp.m_20148_(), a);

        // The reveal lasts 20 ticks longer than the countdown, so it still holds when the kill
        // step runs.
        todd.reveal(AUDIO_TICKS + 20);
        todd.setMark(sp);
        todd.m_6710_(sp); // so he can deal the killing blow

        // play the voice line to the triggering player
        sp.f_8906_.m_9829_(new ClientboundSoundPacket(
                Holder.m_205709_(ToddItems.AXE_GUY.get()),
                SoundSource.HOSTILE,
                todd.m_20185_(), todd.m_20186_(), todd.m_20189_(),
                1.0F, 1.0F, sp.m_217043_().m_188505_()));
        sp.m_9236_().m_6263_(sp, todd.m_20185_(), todd.m_20186_(), todd.m_20189_(),
                ToddItems.AXE_GUY.get(), SoundSource.HOSTILE, 1.0F, 1.0F);

        ToddMemory mem = ToddMemory.get(sp.f_8924_);
        if (mem != null) mem.logEvent("hey_todd");
    }

    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        // Kills and removals are gathered into lists because removing from ACTIVE while iterating
        // its entrySet would throw ConcurrentModificationException.
        List<ServerPlayer> kill = new ArrayList<>();
        List<UUID> remove = new ArrayList<>();
        for (Map.Entry<UUID, Active> e : ACTIVE.entrySet()) {
            ServerPlayer sp = server.m_6846_().m_11259_(e.getKey());
            Active a = e.getValue();
            if (sp == null || !sp.m_6084_()) { remove.add(e.getKey()); continue; }

            // hold the player still — no jumping or falling off the spot during the audio
            var v = sp.m_20184_();
            // Horizontal velocity is zeroed and vertical velocity is kept only if it is not
            // positive. An upward 0.42 becomes 0, while a downward -0.3 stays.
            sp.m_20334_(0.0, Math.min(0.0, v.f_82480_), 0.0);
            double dx = sp.m_20185_() - a.anchorX;
            double dz = sp.m_20189_() - a.anchorZ;
            // 0.04 is a squared distance, so the player is snapped back only after drifting more
            // than 0.2 blocks horizontally, and their Y is kept.
            if (dx * dx + dz * dz > 0.04) sp.m_6021_(a.anchorX, sp.m_20186_(), a.anchorZ);
            sp.f_19864_ = true;

            ToddFangEntity todd = findTodd(sp, a.toddId);
            if (todd == null || !todd.m_6084_()) { remove.add(e.getKey()); continue; }

            // close the short gap, then stand still staring while the line plays
            double dist = todd.m_20270_(sp);
            // Beyond 1.6 blocks Todd paths toward the player at speed 1.0; within it his
            // navigation is stopped.
            if (dist > 1.6) todd.m_21573_().m_5624_(sp, 1.0);
            else todd.m_21573_().m_26573_();
            todd.m_21563_().m_24960_(sp, 30.0F, 30.0F);

            // The pre-decrement means a countdown of 225 marks the kill on the 225th call.
            if (--a.ticks <= 0) { kill.add(sp); remove.add(e.getKey()); }
        }
        for (UUID id : remove) ACTIVE.remove(id);
        for (ServerPlayer sp : kill) {
            // The player may have died after being queued, so dead players are skipped rather than
            // hit again.
            if (!sp.m_6084_()) continue;
            // the nearest Todd delivers the killing blow; without one the player dies anyway
            ToddFangEntity todd = sp.m_284548_().m_45976_(ToddFangEntity.class,
                    sp.m_20191_().m_82400_(24)).stream()
                    .min(Comparator.comparingDouble(t -> t.m_20270_(sp))).orElse(null);
            var sound = SoundEvents.f_12313_;
            sp.m_9236_().m_5594_(null, sp.m_20183_(), sound, SoundSource.HOSTILE, 1.3F, 0.6F);
            sp.m_7911_(0.0F);
            if (todd != null) {
                todd.m_6674_(InteractionHand.MAIN_HAND);
                // The damage is max(2000, 10 × m_21233_()), so a value of 20 gives 2000 and 300
                // gives 3000. The kill line and the AMBUSH learning only follow when the hit
                // reports a kill.
                boolean killed = sp.m_6469_(todd.m_269291_().m_269333_(todd),
                        Math.max(2000.0F, sp.m_21233_() * 10.0F));
                if (killed) {
                    ToddDialogue.killLine(todd, sp);
                    todd.getLearning().observeToddSuccess(ToddLearning.Counter.AMBUSH);
                }
            } else {
                // Without a Todd, the same damage comes from a source built from the player's own
                // m_269291_().
                sp.m_6469_(sp.m_269291_().m_287172_(), Math.max(2000.0F, sp.m_21233_() * 10.0F));
            }
        }
    }

    /**
     * Looks Todd up by id first. The fallback returns the first entry of the 24-block search, not
     * the nearest one, unlike the kill step, which picks by minimum distance.
     */
    private static ToddFangEntity findTodd(ServerPlayer sp, int id) {
        Entity e = sp.m_284548_().m_6815_(id);
        if (e instanceof ToddFangEntity t) return t;
        List<ToddFangEntity> near = sp.m_284548_().m_45976_(ToddFangEntity.class,
                sp.m_20191_().m_82400_(24));
        return near.isEmpty() ? null : near.get(0);
    }

    public static void clear() { ACTIVE.clear(); }

    /** Clears one player's entry (the shared clear wipes everyone). */
    public static void clearFor(java.util.UUID playerId) { ACTIVE.remove(playerId); }

    private ToddHeyTodd() {}
}
