package com.example.toddfang.todd;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Ambient scares: footsteps behind the player, a sound at their side, noise at a distance,
 * a sound around his home and a knock at the door.
 *
 * All sounds are sent ONLY to the client of the chosen player, at an exact position.
 */
public final class ToddParanoia {

    public static void playRandomEvent(ToddFangEntity todd, ServerPlayer sp) {
        RandomSource r = sp.m_217043_();
        int roll = r.m_188503_(100);
        Vec3 facing = sp.m_20252_(1.0F);
        double dist = 4 + r.m_188500_() * 3;
        // dist is 4 plus up to three times a random factor, so the footsteps start somewhere
        // between four and seven blocks out along the facing axis.
        Vec3 behind = sp.m_20182_().m_82492_(facing.f_82479_ * dist, 0, facing.f_82481_ * dist);

        // With a roll bound of 100, the bands are 35, 20, 15, 15 and 8 wide, and the muttered line
        // takes whatever falls through.
        if (roll < 35) sendSteps(sp, behind, 2 + r.m_188503_(2));
        else if (roll < 55) {
            // (-z, x) is the facing vector turned a quarter turn in the horizontal plane, so this
            // spot sits five blocks square to one side.
            Vec3 side = sp.m_20182_().m_82520_(-facing.f_82481_ * 5, 0, facing.f_82479_ * 5);
            send(sp, SoundEvents.f_144058_, side, 0.6F, 0.9F);
        } else if (roll < 70) {
            // Subtracting 5 centres the jitter on behind, giving a spread of up to 10 blocks on
            // each horizontal axis.
            Vec3 far = behind.m_82520_((r.m_188500_() * 10) - 5, 0, (r.m_188500_() * 10) - 5);
            send(sp, SoundEvents.f_11873_, far, 0.35F, 0.95F); // far noise
        } else if (roll < 85 && todd.getEffectiveHome() != null
                && sp.m_20183_().m_123314_(todd.getEffectiveHome(), 24)
                && sp.m_9236_().m_46462_()) {
            Vec3 leaf = Vec3.m_82512_(todd.getEffectiveHome())
                    .m_82520_((r.m_188500_() * 16) - 8, 0, (r.m_188500_() * 16) - 8);
            send(sp, SoundEvents.f_11998_, leaf, 0.4F, 0.8F); // somewhere around his home
        } else if (roll < 93 && todd.getEffectiveHome() != null
                && sp.m_20183_().m_123314_(todd.getEffectiveHome(), 12)) {
            // Knock at his home's door.
            Vec3 door = Vec3.m_82512_(todd.getEffectiveHome());
            send(sp, SoundEvents.f_12599_, door, 0.5F, 1.0F);
            ToddDialogue.bark(todd, sp, "home.knock");
        } else {
            // otherwise just a muttered line
            ToddDialogue.say(todd, sp, "...");
        }
    }

    /** Quiet whisper sound at Todd's position. */
    public static void whisperSound(ToddFangEntity todd, ServerPlayer sp) {
        send(sp, SoundEvents.f_11951_, todd.m_20182_(), 0.5F, 0.7F);
    }

    /** Footsteps a few ticks apart, each a little further along. */
    private static void sendSteps(ServerPlayer sp, Vec3 pos, int count) {
        for (int i = 0; i < count; i++) {
            // With the count of 2 or 3 from playRandomEvent, delays are 0, 7 and 14. Positions
            // shift 0.4 per step on x and z, reaching (+0.8, 0, +0.8) on the third step.
            final int delay = i * 7;
            final Vec3 p = pos.m_82520_(i * 0.4, 0, i * 0.4);
            scheduleStep(sp, p, delay);
        }
    }

    private static void scheduleStep(ServerPlayer sp, Vec3 p, int delay) {
        // The first step plays at once instead of going through ToddDialogue.later.
        if (delay == 0) {
            send(sp, SoundEvents.f_11992_, p, 0.55F, 0.95F);
            return;
        }
        ToddDialogue.later(delay, () -> send(sp, SoundEvents.f_11992_, p, 0.55F, 0.95F));
    }

    private static void send(ServerPlayer sp, SoundEvent snd, Vec3 pos,
                             float vol, float pitch) {
        // The packet goes to this one player's connection only, so no other client hears it. The
        // category is AMBIENT.
        sp.f_8906_.m_9829_(new ClientboundSoundPacket(
                BuiltInRegistries.f_256894_
                        .m_263177_(snd),
                SoundSource.AMBIENT, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                vol, pitch, sp.m_217043_().m_188505_()));
    }

    private ToddParanoia() {}
}
