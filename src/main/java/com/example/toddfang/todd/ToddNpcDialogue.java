/*
 * Builds one chat line from a Lost Traveler to a single player and plays a sound with it. talk
 * chooses between the panic pool and the backstory pool, and say formats and delivers the result.
 * Every pool draw goes through pick, which uses one shared Random. Backstory lines come either
 * from a captor pool or from a pool chosen by the NPC's trap kind, so what a player hears depends
 * on how that traveler was trapped.
 */
package com.example.toddfang.todd;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.monster.Monster;

/**
 * What a {@link LostTravelerEntity} says (vanilla chat, "&lt;Name&gt; …"). When monsters are close
 * it's a panic/warning line instead.
 */
public final class ToddNpcDialogue {

    /**
     * Entry point for one spoken line. The monster check is made around the player rather than the
     * NPC, so a traveler far from danger still panics if the listener is threatened.
     */
    public static void talk(LostTravelerEntity npc, ServerPlayer player) {
        // Panic override: monsters within 8 blocks of the player.
        boolean underAttack = !player.m_9236_()
            .m_45976_(Monster.class, player.m_20191_().m_82400_(8)).isEmpty();

        String name = npc.getTravelerName();
        // When monsters are near, the panic pool replaces the backstory entirely. Otherwise the
        // player's name is passed on, though only the MOBS pool puts it into a line.
        String pool = underAttack ? pickPanic(name) : pickLine(npc, name, player.m_36316_().getName());
        // Nothing is remembered between calls, so each talk draws a fresh line and may repeat the
        // previous one.
        say(npc, player, name, pool);
    }

    // ---- backstory ----

    private static String pickLine(LostTravelerEntity npc, String name, String playerName) {
        // One in three lines is about the captor; the rest depend on the trap.
        if (RNG.nextInt(3) == 0) return pick(
            "I didn't see his face. He came from behind — I just felt the rope, then the dark. Please, get me out of here.",
            "It was a man. I think. He never showed his face, never said a word I could place. He just... left me like this.",
            "Don't ask me what he looked like — I couldn't tell you. He made sure of that. He's careful. Too careful.",
            "I keep trying to remember his face and there's nothing there. Just a voice, friendly almost, and then this.",
            "He spoke so KINDLY, that's the worst of it. Gentle, like a friend. Right up until the rope. I never saw him coming.",
            "A soldier's hands, I'd swear it — the way he tied these knots. Practiced. Like he'd done it a hundred times. Maybe he has.",
            "He smelled of woodsmoke and iron. That's all I've got. No face, no name. Just that, and the sound of him humming as he walked off.",
            "He wasn't cruel about it. That's what chills me. No anger, no glee. Just... tidy. Like I was a chore he was seeing to.",
            "I begged him. Begged. He just looked at me with this tired sort of pity and said it 'wasn't personal.' What does that even MEAN?"
        );
        // Reached on the other two thirds of draws. Each trap pool holds five or six lines, so a
        // given MOBS line comes up with chance 2/3 × 1/6 = 1/9, while each of the nine captor
        // lines comes up 1/3 × 1/9 = 1/27.
        return switch (npc.getTrap()) {
            // Only this pool embeds the player's name, so its second line differs for each
            // listener.
            case MOBS -> pick(
                "Please — he left me here for THEM to find. Said it'd 'look natural.' Who does that? Get me out before they circle back!",
                "He ringed me with monsters and walked off whistling. Whistling! Like it was nothing. Help me, " + playerName + ", please.",
                "I've been swinging at these things for what feels like hours. He KNEW they'd come. That was the whole point.",
                "He counted them, you know. Out loud. Made sure there were enough to finish me but few enough to take their time. Sick. Get me loose!",
                "'Nature will do the rest,' he said. As if HE wasn't the one who put me here. Please — before another wave comes.",
                "He wanted it to look like an accident. Like the wild just took me. No blood on his hands. Clever and cold, that one."
            );
            case LAVA_ISLAND -> pick(
                "One block. He left me ONE block over the fire and took the rest. Said I should 'think about my footing.' Please don't let me fall.",
                "Don't come closer if it's not safe — but please, please find me a way across. He took every block I had. Every one.",
                "If I move wrong I'm gone. He set it up that way on purpose. Whoever he is, he plans like he enjoys it.",
                "He balanced me here like it was a game. Said the fire 'cleans up nicely.' I've been afraid to even breathe too hard.",
                "The heat's been cooking me for hours. He knew it would. He WANTED the waiting to do half the work. Please, hurry.",
                "He left no blocks, no bridge, nothing. Just me and the drop and his voice saying 'mind your step.' Get me down. I'm begging."
            );
            case IRON_DOORS -> pick(
                "The doors won't budge from in here — no lever, no button, nothing. He took those too. He thinks of everything.",
                "I've pushed every wall. It's iron, all of it. He sealed me in and left me a little window to watch the world go by. Cruel.",
                "There's a switch somewhere out there, has to be. He hid it. Find it? I'd owe you my life — what's left of it.",
                "Iron on every side. He measured it so I couldn't dig, couldn't climb, couldn't reach the latch. He measured ME, too, I think.",
                "He locked me in and then just... stood outside a while. Watching. Saying nothing. Then he left. That silence was the worst part.",
                "A cage of iron and not a tool to my name. He's thorough, whoever he is. Find the lever — please. There has to be a lever."
            );
            case CAGE -> pick(
                "Bars. Iron bars, all round, even underfoot. Like a beast at a fair. Break one — I don't care which — just GET ME OUT.",
                "He built it close. So close I can't sit, can't lie. Just stand and wait. ...Wait for what, I daren't think. Bend a bar, please.",
                "I can get a hand through, see? But no more. Whoever caged me knew the width of a man to the inch. ...That frightens me more than anything.",
                "I heard him whistling while he set the bars. Cheerful as you like. Like a man caging a songbird. Please — please just free me.",
                "No lock to pick, no door at all. Just bars and his patience. You'll have to break it. Quickly, before he comes back to look at me."
            );
            // Covers every trap value without its own case, which also keeps the switch expression
            // exhaustive.
            default -> pick(
                "Thank the stars, a face that isn't his. Please, help me — I don't even know how long I've been here.",
                "You're real, right? Not another of his tricks? ...Sorry. Sorry. I've been alone with my own voice too long.",
                "He left me here and said someone would come. I didn't believe him. ...Maybe he was right about that, at least.",
                "Every footstep these past hours, I prayed it was rescue and feared it was him coming back. Yours is the first that wasn't either. Bless you.",
                "I don't know what I did to deserve this. Maybe nothing. Maybe that's how he picks them. Please, just get me free."
            );
        };
    }

    // ---- panic pool ----

    private static String pickPanic(String name) {
        // Panic lines ignore the trap kind, so every traveler sounds the same when monsters are
        // near.
        return pick(
            "LATER — help me LATER, deal with those first! I'll keep!",
            "Behind you! Don't mind me, just— look OUT!",
            "Not now not now not now — they're on you!",
            "Forget me, FIGHT! I can't run anyway, can I?!",
            "Don't you dare die saving me — handle them first!",
            "MONSTERS — there, THERE! Stars, not now of all times!"
        );
    }

    // ---- plumbing ----

    private static void say(LostTravelerEntity npc, ServerPlayer player, String name, String raw) {
        // The message is one component: the "<name> " prefix is tagged AQUA and the line is
        // appended in WHITE, mimicking a vanilla player chat line.
        player.m_213846_(Component.m_237113_("<" + name + "> ")
            .m_130940_(ChatFormatting.AQUA)
            .m_7220_(Component.m_237113_(raw).m_130940_(ChatFormatting.WHITE)));
        // The sound packet is built by hand at the NPC's position, with volume 0.3 and pitch 1.1
        // under NEUTRAL. It is seeded from the player's random source and sent through this player
        // alongside the chat line.
        player.f_8906_.m_9829_(new ClientboundSoundPacket(
            BuiltInRegistries.f_256894_.m_263177_(SoundEvents.f_12503_),
            SoundSource.NEUTRAL, npc.m_20185_(), npc.m_20186_(), npc.m_20189_(),
            0.3F, 1.1F, player.m_217043_().m_188505_()));
    }

    /**
     * Uniform choice over its arguments. nextInt throws on a zero length, but every call here
     * passes five to nine lines.
     */
    private static String pick(String... v) { return v[RNG.nextInt(v.length)]; }
    /**
     * One Random is shared by all pools. Being static, it is ready before any static method runs,
     * even though it is declared below pick.
     */
    private static final Random RNG = new Random();

    /**
     * Static-only helper; the private constructor blocks instances.
     */
    private ToddNpcDialogue() {}
}
