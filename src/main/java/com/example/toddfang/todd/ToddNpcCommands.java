/*
 * Registers the /npc command tree with four branches: talk and reply are open to everyone, while
 * trap and despawn need permission level 2. talk and despawn both rely on `nearest` to find a
 * `LostTravelerEntity` around the calling player; trap maps a word to a trap kind for
 * `ToddRescueTrap`, and reply turns a letter into a zero-based index for `TravelerDialogue`. Each
 * branch reports 1 on success and 0 otherwise.
 */
package com.example.toddfang.todd;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Comandi /npc: parlare col viaggiatore, rispondere, e (solo op, livello 2)
 * generare trappole di prova e rimuovere il viaggiatore.
 */
public final class ToddNpcCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("npc")
                // parla con il viaggiatore piu' vicino
                .then(Commands.m_82127_("talk")
                        .requires(s -> true) // libero per tutti
                        .executes(ctx -> {
                            ServerPlayer sp = ctx.getSource().m_81375_();
                            LostTravelerEntity npc = nearest(sp);
                            if (npc == null) {
                                sp.m_213846_(Component.m_237113_("There's no one nearby."));
                                return 0;
                            }
                            ToddNpcDialogue.talk(npc, sp);
                            return 1;
                        }))
                // trappola a comando (solo op)
                .then(Commands.m_82127_("trap")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("kind", StringArgumentType.word())
                                .executes(ctx -> {
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    // Matching is exact and case-sensitive, so "lava" gives
                                    // LAVA_ISLAND, while "Lava" or any unknown word such as "fire"
                                    // falls back to GENERIC.
                                    LostTravelerEntity.Trap t = switch (StringArgumentType.getString(ctx, "kind")) {
                                        case "mobs" -> LostTravelerEntity.Trap.MOBS;
                                        case "lava" -> LostTravelerEntity.Trap.LAVA_ISLAND;
                                        case "doors" -> LostTravelerEntity.Trap.IRON_DOORS;
                                        case "cage" -> LostTravelerEntity.Trap.CAGE;
                                        default -> LostTravelerEntity.Trap.GENERIC;
                                    };
                                    boolean ok = ToddRescueTrap.spawnTrap(sp.m_284548_(), sp, t, true);
                                    ctx.getSource().m_288197_(
                                            () -> Component.m_237113_(ok ? "Trap spawned."
                                                    : "No suitable spot found (out of your sight)."), false);
                                    // The command result mirrors spawnTrap's boolean, so callers
                                    // of the command can tell a failed placement from a success.
                                    return ok ? 1 : 0;
                                })))
                // rispondi a una domanda a lettera: /npc reply A
                .then(Commands.m_82127_("reply")
                        .requires(s -> true)
                        .then(Commands.m_82129_("letter", StringArgumentType.word())
                                .executes(ctx -> {
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    String l = StringArgumentType.getString(ctx, "letter")
                                            .trim().toUpperCase();
                                    if (l.isEmpty()) return 0;
                                    // Only the first character counts: "b" becomes 'B' and index
                                    // 1, "C" gives 2, "abc" gives 0, and a non-letter such as "1"
                                    // gives '1' - 'A' = -16, which is passed on unchanged.
                                    TravelerDialogue.reply(sp, l.charAt(0) - 'A');
                                    return 1;
                                })))
                // rimuove il viaggiatore piu' vicino (solo op)
                .then(Commands.m_82127_("despawn")
                        .requires(s -> s.m_6761_(2))
                        .executes(ctx -> {
                            ServerPlayer sp = ctx.getSource().m_81375_();
                            LostTravelerEntity npc = nearest(sp);
                            if (npc == null) return 0;
                            // Only the single nearest traveler is affected; any others in range
                            // remain.
                            npc.m_146870_();
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Traveler removed."), false);
                            return 1;
                        })));
    }

    @Nullable
    private static LostTravelerEntity nearest(ServerPlayer sp) {
        // Candidates come from a box derived from the player's bounding box and 24.0, so the
        // search area is box-shaped rather than a sphere.
        List<LostTravelerEntity> list = sp.m_284548_().m_45976_(
                LostTravelerEntity.class, sp.m_20191_().m_82400_(24.0));
        // The smallest `sp::m_20280_` value wins, and ties go to whichever the stream meets first;
        // an empty list yields null, which both talk and despawn check before use.
        return list.stream().min(Comparator.comparingDouble(sp::m_20280_)).orElse(null);
    }

    /**
     * The private constructor keeps the class static-only, with register as its single entry
     * point.
     */
    private ToddNpcCommands() {}
}
