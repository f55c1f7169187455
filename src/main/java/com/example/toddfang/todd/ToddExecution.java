package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddTheory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;

/**
 * Scene: Todd cuts the player's leg and pins them.
 *
 * The player is forced into a crouch, held at one heart with a full air supply, and can't move
 * while Todd stays close. A plea is offered as a click prompt (and posted automatically if the
 * player doesn't click); Todd refuses it, and shortly after kills the player outright.
 *
 * /todd plead only feeds Todd evidence; it doesn't stop the kill. Creative and spectator
 * players are never pinned.
 */
public final class ToddExecution {

    /** Starting countdown, in ticks, of a fresh pin. */
    private static final int KILL_DELAY = 300;
    /**
     * With the refusal at 210 forcing the count down to REFUSE_KILL_AT, the pin never reaches 0
     * from 300. The plea is posted at tick 60, the refusal comes at tick 90 and the kill at tick
     * 170.
     */
    private static final int AUTO_PLEAD_AT = 240; // countdown value at which the plea is posted for the player
    /**
     * Countdown value set on refusal, so the kill always lands 80 ticks after Todd's refusal line.
     */
    private static final int REFUSE_KILL_AT = 80;

    /**
     * Per-player state of one pin. The flags only ever go from false to true.
     */
    private static final class Pin {
        int toddId;
        int ticksLeft = KILL_DELAY;
        boolean pleaded;
        boolean refused;
        boolean resolved;   // scene over — kill queued or pin cleared
        boolean killNow;
        /**
         * Read by tick(), which then releases the player and drops the entry. clearPin only sets
         * it.
         */
        boolean remove;
    }

    /**
     * Keyed by player UUID, so a player holds at most one pin.
     */
    private static final Map<UUID, Pin> PINS = new HashMap<>();

    private ToddExecution() {}

    /** True from the moment the cut lands until the kill is queued (or the pin is cleared). */
    public static boolean isPinned(ServerPlayer sp) {
        // A resolved pin can linger until the next tick, so it counts as not pinned here.
        Pin pin = PINS.get(sp.m_20148_());
        return pin != null && !pin.resolved;
    }

    /** Drop any pin. No-op if not pinned. */
    public static void clearPin(UUID id) {
        // The player is released on the next tick() pass, not here.
        Pin pin = PINS.get(id);
        if (pin != null) {
            pin.resolved = true;
            pin.remove = true;
        }
    }

    public static void clear() {
        PINS.clear();
    }

    /** Cut the player's leg and pin them. */
    public static void cutLegAndPin(ToddFangEntity todd, ServerPlayer sp) {
        // Creative and spectator players can't be pinned.
        if (sp.m_7500_() || sp.m_5833_()) return;

        // A second cut replaces any existing pin, restarting its countdown and pointing it at this
        // Todd.
        Pin pin = new Pin();
        pin.toddId = todd.m_19879_();
        PINS.put(sp.m_20148_(), pin);

        // Forced crouch + the wound: down to one heart.
        sp.setForcedPose(Pose.CROUCHING);
        sp.f_19802_ = 20;
        // Only lowers health. A player already at or under one heart is left as is.
        if (sp.m_21223_() > 2.0F) sp.m_21153_(2.0F);
        ToddPlayerData.setBloodScent(sp, true);

        todd.m_9236_().m_5594_(null, sp.m_20183_(),
                SoundEvents.f_12317_, SoundSource.HOSTILE, 1.2F, 0.6F);

        todd.reveal(340);
        todd.claimScene(1200);
        todd.setToddState(ToddFangEntity.State.HUNT);
        todd.m_6710_(sp);

        ToddDialogue.bark(todd, sp, "legcut");

        // Status line + the plead prompt.
        sp.m_213846_(Component.m_237113_("  (Your leg gives out. You're on the ground.)")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        Component opt = Component.m_237113_("  [A] ").m_130940_(ChatFormatting.YELLOW)
                .m_7220_(Component.m_237113_("\"Wait— WAIT! Please, just wait!\"").m_130948_(Style.f_131099_
                        .m_131140_(ChatFormatting.GRAY)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/todd plead"))));
        sp.m_213846_(opt);

        ToddMemory mem = ToddMemory.get(todd.m_9236_().m_7654_());
        if (mem != null) mem.logEvent("leg_cut");
    }

    /** /todd plead. Gives Todd evidence but doesn't stop the kill. */
    public static void plead(ServerPlayer sp) {
        Pin pin = PINS.get(sp.m_20148_());
        // Ignored once resolved or already pleaded, so Todd observes this evidence at most once
        // per pin.
        if (pin == null || pin.resolved || pin.pleaded || !sp.m_6084_()) return;
        pin.pleaded = true;
        // Pleading reads to Todd as flight and weakness.
        if (sp.m_284548_().m_6815_(pin.toddId) instanceof ToddFangEntity todd) {
            todd.observe(ToddTheory.Evidence.FLED);
            todd.observe(ToddTheory.Evidence.LOW_HEALTH);
        }
        sp.m_213846_(Component.m_237113_("  \"Wait— WAIT! Please, just wait!\"")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    /** Each tick: keep the player down, keep Todd close, and run the plead → kill beats. */
    public static void tick(MinecraftServer server) {
        if (PINS.isEmpty()) return;

        // Kills and removals are collected and applied after the loop, so PINS is never modified
        // while being iterated.
        List<ServerPlayer> toKill = new ArrayList<>();
        List<UUID> toRemove = new ArrayList<>();

        for (var e : PINS.entrySet()) {
            UUID id = e.getKey();
            Pin pin = e.getValue();
            ServerPlayer sp = server.m_6846_().m_11259_(id);
            // A pin flagged by clearPin is dropped here without running the scene beats.
            if (sp == null || !sp.m_6084_() || pin.remove) {
                toRemove.add(id);
                continue;
            }
            // If the original Todd can't be found, any Todd near the player takes over the scene.
            ToddFangEntity todd = findTodd(sp, pin.toddId);
            if (todd == null || !todd.m_6084_()) {
                // Todd gone — release the player.
                release(sp);
                toRemove.add(id);
                continue;
            }

            // --- Keep the player down: crouched, sneaking, no horizontal or upward movement.
            sp.m_20260_(true);
            sp.setForcedPose(Pose.CROUCHING);
            // Downward velocity is kept so the player still falls and settles, while any upward
            // push is zeroed.
            sp.m_20334_(0.0,
                    Math.min(0.0, sp.m_20184_().f_82480_), 0.0);
            sp.f_19864_ = true; // sync the velocity to the client
            // Hold the player at one heart until the kill.
            if (!pin.resolved && sp.m_21223_() < 2.0F) sp.m_21153_(2.0F);
            // Keep the air supply full.
            sp.m_20301_(sp.m_6062_());

            // Todd closes in and stops once within reach.
            double dist = todd.m_20270_(sp);
            // Todd paths toward the player beyond 2.2 blocks and stands still inside that range.
            if (dist > 2.2) {
                todd.m_21573_().m_5624_(sp, 1.0);
            } else {
                todd.m_21573_().m_26573_();
            }
            todd.m_21563_().m_24960_(sp, 30.0F, 30.0F);

            // Decremented before the checks below. After n ticks the count is 300 − n, so the plea
            // fires at n = 60 and the refusal at n = 90. If the player pleads earlier, the refusal
            // still waits for 210.
            pin.ticksLeft--;

            // --- If the player hasn't pleaded by now, the plea is posted for them.
            if (!pin.pleaded && pin.ticksLeft <= AUTO_PLEAD_AT) {
                pin.pleaded = true;
                sp.m_213846_(Component.m_237113_("  \"Wait— WAIT! Please, just wait!\"")
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            }

            // --- Shortly after the plea, Todd refuses.
            if (pin.pleaded && !pin.refused && pin.ticksLeft <= 210) {
                pin.refused = true;
                ToddDialogue.bark(todd, sp, "wait.refuse");
                // Cut straight to the kill beat.
                pin.ticksLeft = Math.min(pin.ticksLeft, REFUSE_KILL_AT);
            }

            // --- Countdown done: queue the kill.
            if (pin.ticksLeft <= 0 && !pin.resolved) {
                pin.resolved = true;
                pin.killNow = true;
                toKill.add(sp);
                toRemove.add(id);
            }
        }

        // Runs before the kills, so a condemned player is un-crouched and off the map when the
        // damage lands.
        for (UUID id : toRemove) {
            ServerPlayer sp = server.m_6846_().m_11259_(id);
            if (sp != null) release(sp);
            PINS.remove(id);
        }

        // --- The kill.
        for (ServerPlayer sp : toKill) {
            // Skips a player who died elsewhere between queueing and this point.
            if (!sp.m_6084_()) continue;
            // Looks up whichever Todd is near at kill time, not the one stored in the pin.
            ToddFangEntity todd = nearestTodd(sp);
            if (todd != null) {
                // Swing, play the hit sound, strip absorption, then deal overwhelming damage.
                todd.m_6674_(InteractionHand.MAIN_HAND);
                sp.m_9236_().m_5594_(null, sp.m_20183_(),
                        SoundEvents.f_12313_, SoundSource.HOSTILE, 1.2F, 0.6F);
                sp.m_7911_(0.0F);
                // At 20 max health, 10× is 200, so 2000 applies. At 400 max health the damage is
                // 4000.
                boolean killed = sp.m_6469_(
                        todd.m_269291_().m_269333_(todd),
                        Math.max(2000.0F, sp.m_21233_() * 10.0F));
                if (killed) ToddDialogue.killLine(todd, sp);
            } else {
                // No Todd nearby: the player dies anyway.
                sp.m_6469_(sp.m_269291_().m_287172_(),
                        Math.max(2000.0F, sp.m_21233_() * 10.0F));
            }
        }
    }

    private static void release(ServerPlayer sp) {
        sp.setForcedPose(null);
        sp.m_20260_(false);
    }

    /**
     * Falls back to the first Todd within 24 blocks. Returns null only if none is found.
     */
    private static ToddFangEntity findTodd(ServerPlayer sp, int id) {
        if (sp.m_284548_().m_6815_(id) instanceof ToddFangEntity t) return t;
        return nearestTodd(sp);
    }

    /**
     * Takes the first match in the box grown by 24 blocks, not necessarily the closest. Returns
     * null if there are none.
     */
    private static ToddFangEntity nearestTodd(ServerPlayer sp) {
        return sp.m_284548_().m_45976_(ToddFangEntity.class,
                sp.m_20191_().m_82400_(24.0)).stream()
                .findFirst().orElse(null);
    }
}
