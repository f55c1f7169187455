/*
 * Registers the /todd command tree and the separate /toddheyyou command, which turn chat input
 * into calls on Todd's systems and replies to the sender. Most handlers follow one path: read the
 * sending player, find the closest Todd with nearest(), stop through fail() when none is loaded,
 * then call one entity or helper method and confirm in chat. The reply, plead, katya and favor
 * branches have no permission check, while most admin and debug branches require permission level
 * 2. Gamerule and horror-arc changes go through the private helpers below, which write server or
 * player data instead of touching an entity.
 */
package com.example.toddfang.todd;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;

/**
 * Commands for Todd: dialogue replies open to every player, plus op-only admin and debug
 * commands, and the /toddheyyou gamerule switch.
 */
public final class ToddCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("todd")
            // ---- Player choices (no permission required) ----
            .then(Commands.m_82127_("reply")
                .requires(s -> true) // open to every player, no op
                .then(Commands.m_82129_("choice", StringArgumentType.word())
                    .executes(ctx -> {
                        // The sender is resolved first, so the dialogue code always receives the
                        // player who typed the command.
                        var sp = ctx.getSource().m_81375_();
                        // Upper-casing lets "b" and "B" pick the same choice.
                        String c = StringArgumentType.getString(ctx, "choice").toUpperCase();
                        // The guard returns 0 before charAt so that an empty argument cannot
                        // throw.
                        if (c.isEmpty()) return 0;
                        // Letters map to zero-based choice indices: "A" gives 0 and "C" gives 2;
                        // no range check is done here.
                        int idx = c.charAt(0) - 'A';
                        ToddDialogue.reply(sp, idx);
                        return 1;
                    })))
            // The player's plea to Todd (see ToddExecution.plead).
            .then(Commands.m_82127_("plead")
                .requires(s -> true)
                .executes(ctx -> {
                    var sp = ctx.getSource().m_81375_();
                    ToddExecution.plead(sp);
                    return 1;
                }))
            // Reply to one of Katya's dialogue choices, by letter.
            .then(Commands.m_82127_("katya")
                .requires(s -> true)
                .then(Commands.m_82129_("letter", StringArgumentType.word())
                    .executes(ctx -> {
                        var sp = ctx.getSource().m_81375_();
                        String l = StringArgumentType.getString(ctx, "letter").toUpperCase();
                        if (l.isEmpty()) return 0;
                        // Uses the same letter-to-index rule as the reply branch: "B" becomes
                        // index 1 for Katya's choices.
                        ToddKatya.reply(sp, l.charAt(0) - 'A');
                        return 1;
                    })))
            // Reply to a favor dialogue choice, by letter.
            .then(Commands.m_82127_("favor")
                .requires(s -> true)
                .then(Commands.m_82129_("letter", StringArgumentType.word())
                    .executes(ctx -> {
                        var sp = ctx.getSource().m_81375_();
                        String l = StringArgumentType.getString(ctx, "letter").toUpperCase();
                        if (l.isEmpty()) return 0;
                        // Uses the same letter-to-index rule as the reply branch: "D" becomes
                        // index 3 for the favor choices.
                        ToddFavor.reply(sp, l.charAt(0) - 'A');
                        return 1;
                    })))
            // ---- Admin cheats ----
            .then(Commands.m_82127_("spawn").requires(s -> s.m_6761_(2)).executes(ctx -> {
                var sp = ctx.getSource().m_81375_();
                ServerLevel level = sp.m_284548_();
                // Exactly one Todd: discard any existing ones in every dimension first.
                for (ServerLevel lvl : sp.m_20194_().m_129785_()) {
                    for (ToddFangEntity old : lvl.m_143280_(ToddRegistry.TODD_FANG.get(), e -> true)) {
                        old.m_146870_();
                    }
                }
                // The new Todd is created in the player's own level, whichever dimension the older
                // copies were discarded from.
                ToddFangEntity todd = ToddRegistry.TODD_FANG.get().m_20615_(level);
                if (todd == null) return 0;
                // Places him 4 blocks along +X and +Z from the player, with the player's yaw and a
                // pitch of 0; a player at (10, 64, 10) gets Todd at (14, 64, 14).
                todd.m_7678_(sp.m_20185_() + 4, sp.m_20186_(), sp.m_20189_() + 4, sp.m_146908_(), 0);
                // Spawn initialisation uses MobSpawnType.COMMAND and runs before the entity is
                // added to the level.
                todd.m_6518_(level, level.m_6436_(todd.m_20183_()),
                    MobSpawnType.COMMAND, null, null);
                level.m_7967_(todd);
                // The mark is set only after the entity is in the level, which ties the new Todd
                // to the player who spawned him.
                todd.setMark(sp);
                ctx.getSource().m_288197_(() -> Component.m_237113_("Todd is here. Somewhere."), false);
                return 1;
            }))
            .then(Commands.m_82127_("talk").requires(s -> s.m_6761_(2)).executes(ctx -> {
                var sp = ctx.getSource().m_81375_();
                ToddFangEntity todd = nearest(sp);
                if (todd == null) return fail(ctx.getSource());
                // Marking the player first makes the conversation about this sender, even if Todd
                // was marking someone else.
                todd.setMark(sp);
                ToddDialogue.startOrContinue(todd, sp);
                return 1;
            }))
            .then(Commands.m_82127_("state").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("state", StringArgumentType.word()).executes(ctx -> {
                    var sp = ctx.getSource().m_81375_();
                    ToddFangEntity todd = nearest(sp);
                    if (todd == null) return fail(ctx.getSource());
                    try {
                        // The name is upper-cased before valueOf, so "stalk" selects STALK.
                        todd.setToddState(ToddFangEntity.State.valueOf(
                            StringArgumentType.getString(ctx, "state").toUpperCase()));
                    } catch (IllegalArgumentException e) {
                        // An unknown name makes valueOf throw IllegalArgumentException; the
                        // handler answers with the state list and returns 0.
                        ctx.getSource().m_81352_(Component.m_237113_("States: WANDER TALKING STALK AMBUSH HUNT HIDE"));
                        return 0;
                    }
                    return 1;
                })))
            .then(Commands.m_82127_("suspicion").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, 100)).executes(ctx -> {
                    var sp = ctx.getSource().m_81375_();
                    ToddFangEntity todd = nearest(sp);
                    if (todd == null) return fail(ctx.getSource());
                    // Admin override (debug): sets a 0..100 value.
                    todd.setSuspicion(IntegerArgumentType.getInteger(ctx, "value"));
                    // A zero delta leaves the value unchanged; the call is only there so the new
                    // value is evaluated at once and logged with the reason "command".
                    todd.addSuspicion(0, "command"); // re-evaluate the state with the new value
                    return 1;
                })))
            .then(Commands.m_82127_("form").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("werewolf").executes(ctx -> {
                    ToddFangEntity todd = nearest(ctx.getSource().m_81375_());
                    if (todd == null) return fail(ctx.getSource());
                    // Starts the transformation rather than switching the form directly;
                    // revertForm below is the opposite lever.
                    todd.beginTransformation();
                    return 1;
                }))
                .then(Commands.m_82127_("normal").executes(ctx -> {
                    ToddFangEntity todd = nearest(ctx.getSource().m_81375_());
                    if (todd == null) return fail(ctx.getSource());
                    todd.revertForm();
                    return 1;
                })))
            .then(Commands.m_82127_("hunt").requires(s -> s.m_6761_(2)).executes(ctx -> {
                var sp = ctx.getSource().m_81375_();
                ToddFangEntity todd = nearest(sp);
                if (todd == null) return fail(ctx.getSource());
                // The hunt targets the sender and is recorded with the reason "command".
                todd.beginHunt(sp, "command");
                return 1;
            }))
            .then(Commands.m_82127_("calm").requires(s -> s.m_6761_(2)).executes(ctx -> {
                ToddFangEntity todd = nearest(ctx.getSource().m_81375_());
                if (todd == null) return fail(ctx.getSource());
                todd.calmDown();
                return 1;
            }))
            // ---- Debug ----
            .then(Commands.m_82127_("brain").executes(ctx -> {
                var sp = ctx.getSource().m_81375_();
                ToddFangEntity todd = nearest(sp);
                if (todd == null) return fail(ctx.getSource());
                // Each debug line goes out as its own chat message; the for-each variable is
                // effectively final, so each lambda captures its own line.
                for (String line : todd.getToddBrain().debugLines())
                    ctx.getSource().m_288197_(() -> Component.m_237113_(line), false);
                // The route and learning summaries are joined into a single message split by a
                // newline.
                ctx.getSource().m_288197_(() -> Component.m_237113_("§6Percorso: §f" + todd.getToddBrain().getRoute().debugSummary()
                    + "\n§6Appreso: §f" + todd.getLearning().debugSummary()), false);
                return 1;
            }))
            // Runs the brain's structural self-check and reports each failure.
            .then(Commands.m_82127_("selfcheck").executes(ctx -> {
                // An empty list means every check passed.
                java.util.List<String> fails = com.example.toddfang.todd.brain.ToddBrainSelfCheck.run();
                if (fails.isEmpty()) {
                    ctx.getSource().m_288197_(() -> Component.m_237113_("§aSelf-check del cervello: tutto a posto."), false);
                    return 1;
                }
                // The header shows the failure count, for example "(2):" followed by two indented
                // lines.
                ctx.getSource().m_81352_(Component.m_237113_("§cSelf-check FALLITO (" + fails.size() + "):"));
                for (String f : fails) {
                    ctx.getSource().m_81352_(Component.m_237113_("§c  - " + f));
                }
                // Returning 0 makes the command report failure whenever any check fails.
                return 0;
            }))
            // Feeds one piece of evidence into Todd's theory; tab-completes the Evidence names.
            .then(Commands.m_82127_("evidence").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("kind", StringArgumentType.word())
                    .suggests((c, b) -> {
                        // The suggestions list every Evidence constant under its exact enum name.
                        for (com.example.toddfang.todd.brain.ToddTheory.Evidence e
                                : com.example.toddfang.todd.brain.ToddTheory.Evidence.values()) {
                            b.suggest(e.name());
                        }
                        return b.buildFuture();
                    })
                    .executes(ctx -> {
                        var sp = ctx.getSource().m_81375_();
                        ToddFangEntity todd = nearest(sp);
                        if (todd == null) return fail(ctx.getSource());
                        String kind = StringArgumentType.getString(ctx, "kind");
                        try {
                            // Unlike the state branch, the name is not upper-cased, so it must
                            // match the constant's spelling and case exactly; anything else
                            // reaches the catch below.
                            todd.observe(com.example.toddfang.todd.brain.ToddTheory.Evidence.valueOf(kind));
                        } catch (IllegalArgumentException ex) {
                            ctx.getSource().m_81352_(Component.m_237113_("§cProva sconosciuta: " + kind));
                            return 0;
                        }
                        // The confirmation is sent after observe, so it shows the theory as it
                        // stands with the new evidence included.
                        ctx.getSource().m_288197_(() -> Component.m_237113_("§a+" + kind
                            + " §7-> §f" + todd.getToddBrain().getTheory().debugSummary()), false);
                        return 1;
                    })))
            .then(Commands.m_82127_("info").requires(s -> s.m_6761_(2)).executes(ctx -> {
                var sp = ctx.getSource().m_81375_();
                // Op-only: a regular player cannot see the memory dump or info about Todd.
                ToddMemory mem = ToddMemory.get(ctx.getSource().m_81377_());
                String log = mem != null ? mem.dumpLog() : "(no log)";
                // The lookup may return null; every Todd-specific section below checks for that
                // and prints a placeholder instead.
                ToddFangEntity t = nearest(sp);
                StringBuilder b = new StringBuilder();
                b.append("§6§l========= TODD FANG =========§r\n");
                // --- Relationship ---
                b.append("§e--- Relationship ---§r\n");
                b.append("§7met:§r ").append(ToddPlayerData.isMet(sp)).append('\n');
                // The stored value is on a 0..1000 scale, shown with one decimal place as a
                // percentage: 437 gives "437/1000 (43.7%)".
                int suspMilli = ToddPlayerData.getSuspicion(sp);
                b.append("§7suspicion:§r ").append(suspMilli).append("/1000 §8(")
                    .append(String.format("%.1f%%", suspMilli / 10.0f)).append(")§r\n");
                b.append("§7bloodScent:§r ").append(ToddPlayerData.hasBloodScent(sp)).append('\n');
                b.append("§7killedDay:§r ").append(ToddPlayerData.getKilledDay(sp)).append('\n');
                long awareDay = ToddPlayerData.getAwareSinceDay(sp);
                // NOT_AWARE means the horror arc has not started, and the else branch reports
                // exactly that.
                if (awareDay != ToddPlayerData.NOT_AWARE && sp.m_284548_() != null) {
                    var phase = com.example.toddfang.todd.ToddDayProgression.phase(sp.m_284548_(), sp);
                    int days = com.example.toddfang.todd.ToddDayProgression.effectiveDays(sp.m_284548_(), sp);
                    b.append("§7arc phase:§r §d").append(phase).append("§r §8(effective day ").append(days).append(")§r\n");
                } else {
                    b.append("§7arc phase:§r §8(not started)§r\n");
                }
                // --- Active Todd ---
                b.append("§e--- Active Todd ---§r\n");
                if (t != null) {
                    b.append("§7state:§r ").append(t.getToddState()).append('\n');
                    // Werewolf takes precedence over bandaged, and human is the fallback when
                    // neither flag is set.
                    b.append("§7form:§r ").append(t.isWerewolf() ? "werewolf" : (t.isBandaged() ? "bandaged" : "human")).append('\n');
                    b.append("§7invisible:§r ").append(t.m_20145_()).append('\n');
                    // The distance to the player is shown with one decimal, for example "17.3
                    // blk".
                    b.append("§7distance:§r ").append(String.format("%.1f", t.m_20270_(sp))).append(" blk\n");
                } else {
                    b.append("§8(no Todd loaded nearby)\n");
                }
                // --- Learning ---
                b.append("§e--- Learning ---§r\n");
                b.append(t != null ? ("§7" + t.getLearning().debugSummary() + "§r\n") : "§8(n/a)\n");
                // --- Suspicion log ---
                b.append("§e--- Suspicion log ---§r\n");
                if (t != null) {
                    java.util.List<ToddFangEntity.SuspEntry> entries = t.getSuspLog();
                    // An empty log prints a placeholder line and the loop below adds nothing.
                    if (entries.isEmpty()) b.append("§8(niente di recente)\n");
                    for (ToddFangEntity.SuspEntry en : entries) {
                        // %+d always prints a sign, so a delta of 25 reads "+25" and -40 reads
                        // "-40", followed by the reason and the running total.
                        b.append(String.format("§7%+d §f%s §8-> %d%n", en.deltaMilli(), en.reason(), en.totalMilli()));
                    }
                } else {
                    b.append("§8(n/a)\n");
                }
                // --- Event Log ---
                b.append("§e--- Event Log ---§r\n");
                // The event log goes last, and the whole report is sent as one message instead of
                // one per line.
                b.append("§7").append(log).append("§r");
                String out = b.toString();
                ctx.getSource().m_288197_(() -> Component.m_237113_(out), false);
                return 1;
            }))
            // Toggles Todd's frozen flag; call again to release him.
            .then(Commands.m_82127_("still").requires(s -> s.m_6761_(2)).executes(ctx -> {
                var sp = ctx.getSource().m_81375_();
                ToddFangEntity todd = nearest(sp);
                if (todd == null) return fail(ctx.getSource());
                // The new value is the inverse of the current flag, so a second call releases
                // Todd.
                boolean now = !todd.isFrozen();
                todd.setFrozen(now);
                ctx.getSource().m_288197_(() -> Component.m_237113_(now
                    ? "§aTodd is now FROZEN §7(won't move or turn — for adjusting the axe). Use /todd still again to release him."
                    : "§7Todd can move again."), false);
                return 1;
            }))
            // Action-bar debug HUD toggle, plus a goal dump and a teleport to the player.
            .then(Commands.m_82127_("debug").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("on").executes(ctx -> {
                    var sp = ctx.getSource().m_81375_();
                    // The flag is set explicitly to true rather than flipped, so repeating "on"
                    // keeps the HUD on.
                    com.example.toddfang.todd.ToddDebug.toggle(sp, true);
                    ctx.getSource().m_288197_(() -> Component.m_237113_("§aDebug HUD ON §7— stato/goal/path di Todd nella action bar"), false);
                    return 1;
                }))
                .then(Commands.m_82127_("off").executes(ctx -> {
                    var sp = ctx.getSource().m_81375_();
                    // Passing false always switches the HUD off, whatever its state was.
                    com.example.toddfang.todd.ToddDebug.toggle(sp, false);
                    ctx.getSource().m_288197_(() -> Component.m_237113_("§7Debug HUD OFF"), false);
                    return 1;
                }))
                .then(Commands.m_82127_("goals").executes(ctx -> {
                    var sp = ctx.getSource().m_81375_();
                    ToddFangEntity todd = nearest(sp);
                    if (todd == null) return fail(ctx.getSource());
                    // Shows the target's name, or the text "null" when there is none; the mark
                    // only reports whether it is set.
                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                        "§6Active goals: §f" + todd.getDebugCurrentGoals() + 
                        "\n§6State: §f" + todd.getToddState() + 
                        " §6target: §f" + (todd.m_5448_() != null ? todd.m_5448_().m_7755_().getString() : "null") +
                        " §6mark: §f" + (todd.getMarkPlayer() != null ? "yes" : "null")
                    ), false);
                    return 1;
                }))
                .then(Commands.m_82127_("tp").executes(ctx -> {
                    var sp = ctx.getSource().m_81375_();
                    ToddFangEntity todd = nearest(sp);
                    if (todd == null) return fail(ctx.getSource());
                    // Moves Todd to the player's exact coordinates, without changing his rotation.
                    todd.m_6021_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_());
                    ctx.getSource().m_288197_(() -> Component.m_237113_("§aTodd teleported to you"), false);
                    return 1;
                })))
            .then(Commands.m_82127_("memory").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("clear").executes(ctx -> {
                    ToddMemory mem = ToddMemory.get(ctx.getSource().m_81377_());
                    // Only an existing memory is wiped, but the confirmation is sent either way.
                    if (mem != null) mem.wipe();
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Todd's memory wiped. Who's Todd?"), false);
                    return 1;
                })))
            // Server-wide toddAllOut gamerule switch.
            .then(Commands.m_82127_("allout").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("on").executes(ctx -> setAllOut(ctx.getSource(), true)))
                .then(Commands.m_82127_("off").executes(ctx -> setAllOut(ctx.getSource(), false))))
            // Horror-arc test lever: backdates this player's contact day so the arc lands on
            // phase n (0=DISTANT, 1=APPROACHING, 2=OBSERVING, 3=INEVITABLE).
            .then(Commands.m_82127_("phase").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("n", IntegerArgumentType.integer(0, 3))
                    .executes(ctx -> setPhase(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "n")))))
            // Forces a Todd behavior event with the nearest Todd.
            .then(Commands.m_82127_("event").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("which", StringArgumentType.word()).executes(ctx -> {
                    var sp = ctx.getSource().m_81375_();
                    ToddFangEntity todd = nearest(sp);
                    if (todd == null) return fail(ctx.getSource());
                    // Lower-casing makes the case labels match whatever case was typed; several
                    // labels are aliases for the same event.
                    String which = StringArgumentType.getString(ctx, "which").toLowerCase();
                    switch (which) {
                        case "backstab", "ambush" -> {
                            // The mark and full suspicion are set before the state changes, so the
                            // ambush starts already aimed at this player.
                            todd.setMark(sp);
                            todd.setSuspicion(100);
                            // If he's far off, put him 12 blocks behind the player.
                            if (todd.m_20270_(sp) > 20) {
                                // The look vector is normalised, so the offset below is exactly 12
                                // blocks long in 3D.
                                Vec3 look = sp.m_20252_(1.0f).m_82541_();
                                // Subtracting the scaled look vector steps backwards from the
                                // player: someone at (0, 64, 0) looking along +X puts Todd at
                                // (-12, 64, 0).
                                Vec3 back = sp.m_20182_().m_82546_(look.m_82490_(12.0));
                                // The new position keeps the player's height, so a steep look up
                                // or down shortens the horizontal distance; looking straight down
                                // leaves Todd at the player's x and z.
                                todd.m_7678_(back.f_82479_, sp.m_20186_(), back.f_82481_, sp.m_146908_(), 0);
                            }
                            todd.setToddState(ToddFangEntity.State.AMBUSH);
                            todd.beginStealthApproach();
                        }
                        case "fleereturn", "bandaged" -> {
                            todd.setMark(sp);
                            // The flee-and-return sequence is run by ToddBandagedReturn, with Todd
                            // marking the sender first.
                            ToddBandagedReturn.forceFleeAndReturn(todd, sp);
                        }
                        case "heytodd", "heyyou" -> ToddHeyTodd.trigger(todd, sp);
                        case "legcut", "execution" -> {
                            todd.setMark(sp);
                            // The sender becomes Todd's target before the execution sequence runs.
                            todd.m_6710_(sp);
                            ToddExecution.cutLegAndPin(todd, sp);
                        }
                        case "hunt" -> todd.beginHunt(sp, "command");
                        case "push", "shove" -> {
                            todd.setMark(sp);
                            todd.forceShove(sp);
                        }
                        case "transform", "werewolf" -> todd.beginTransformation();
                        case "arson", "trap" -> {
                            // This branch calls nothing else: it clears the sabotage cooldown and
                            // maxes suspicion so that his own logic can start sabotage next.
                            todd.sabotageCooldown = 0; todd.setSuspicion(100);
                        }
                        case "lure" -> {
                            // Suspicion is raised to at least 50 and never lowered: 30 becomes 50,
                            // while 70 stays 70.
                            todd.torchLureCooldown = 0; todd.setSuspicion(Math.max(50, todd.getSuspicion()));
                            // The final true is passed along with the cooldown reset so the lure
                            // is attempted now.
                            ToddAmbushManager.tryTorchLure(todd, sp, true);
                        }
                        // This event does not use the Todd found above, yet the branch still needs
                        // one within range because of the earlier fail() check.
                        case "deepambush" -> ToddAmbushManager.tryDeepAmbush(sp.m_284548_(), sp, true);
                        case "gift" -> todd.forceGiftNow(sp);
                        case "peek" -> ToddParanoiaEvents.tryPeekForced(todd, sp);
                        case "door", "knock" -> ToddParanoiaEvents.tryDoorOpenForced(todd, sp);
                        // Arms a greeting keyed "camp.firstvisit" instead of playing anything at
                        // once.
                        case "campvisit", "visit" -> todd.armCampGreeting("camp.firstvisit");
                        case "creepstalk", "creep" -> {
                            // Sets suspicion to 80 before entering STALK, the same order the
                            // ambush branch uses.
                            todd.setSuspicion(80);
                            todd.setToddState(ToddFangEntity.State.STALK);
                        }
                        default -> {
                            // Unknown names list the accepted events and return 0, which skips the
                            // confirmation below.
                            ctx.getSource().m_81352_(Component.m_237113_("Events: backstab heytodd legcut fleereturn hunt push transform | arson trap lure deepambush | gift | peek door campvisit creepstalk"));
                            return 0;
                        }
                    }
                    // The confirmation repeats the argument as typed, not in lower case.
                    ctx.getSource().m_288197_(() -> Component.m_237113_("§6Triggered: §f"
                        + StringArgumentType.getString(ctx, "which")), false);
                    return 1;
                })))
            .then(Commands.m_82127_("despawn").requires(s -> s.m_6761_(2)).executes(ctx -> {
                ToddFangEntity todd = nearest(ctx.getSource().m_81375_());
                if (todd == null) return fail(ctx.getSource());
                // Discards the nearest Todd only; others further away or in other dimensions
                // remain.
                todd.m_146870_();
                ctx.getSource().m_288197_(() -> Component.m_237113_("Todd is gone. The entity, at least."), false);
                return 1;
            }))
        );
        // Switch for the toddHeyYou gamerule; with no argument it reports the current value.
        dispatcher.register(Commands.m_82127_("toddheyyou").requires(s -> s.m_6761_(2))
            .then(Commands.m_82127_("on").executes(ctx -> setHeyYou(ctx.getSource(), true)))
            .then(Commands.m_82127_("off").executes(ctx -> setHeyYou(ctx.getSource(), false)))
            .executes(ctx -> {
                // With no on/off argument the command only reads the gamerule and reports it.
                boolean on = ctx.getSource().m_81377_().m_129900_()
                    .m_46207_(com.example.toddfang.todd.ToddGameRules.HEY_YOU_ALWAYS);
                ctx.getSource().m_288197_(() -> Component.m_237113_("§7toddHeyYou = §f" + on
                    + " §8(usa on/off per cambiare)"), false);
                return 1;
            }));
    }


    private static int setAllOut(net.minecraft.commands.CommandSourceStack src, boolean v) {
        // Writes the gamerule on the server, passing the server along with the new value.
        src.m_81377_().m_129900_().m_46170_(com.example.toddfang.todd.ToddGameRules.TODD_ALL_OUT).m_46246_(v, src.m_81377_());
        // Unlike most replies in this class, the confirmation passes true as its second flag.
        src.m_288197_(() -> Component.m_237113_("toddAllOut = " + v + (v ? ". Good luck." : ".")), true);
        return 1;
    }

    private static int setHeyYou(net.minecraft.commands.CommandSourceStack src, boolean v) {
        // Uses the same gamerule write pattern as setAllOut, for the toddHeyYou rule.
        src.m_81377_().m_129900_().m_46170_(com.example.toddfang.todd.ToddGameRules.HEY_YOU_ALWAYS).m_46246_(v, src.m_81377_());
        src.m_288197_(() -> Component.m_237113_("§7toddHeyYou = §f" + v
            + (v ? " §8(ogni backstab sarà un 'Hey, you!')" : "")), true);
        return 1;
    }

    /**
     * Puts the sender into horror-arc phase n, which the argument type limits to 0..3, by
     * backdating the day their awareness started.
     */
    private static int setPhase(net.minecraft.commands.CommandSourceStack src, int n) {
        net.minecraft.server.level.ServerPlayer sp;
        // Any exception while reading the sender ends the command with 0 and no message.
        try { sp = src.m_81375_(); } catch (Exception e) { return 0; }
        // Index n gives the days of contact needed for that phase, so n always stays within this
        // array and the names array below.
        int[] daysForPhase = {0, 3, 6, 12}; // days since contact, per phase
        // Dividing by 24000, the ticks in one Minecraft day, gives the current day number. On day
        // 10, phase 2 stores aware-since day 4.
        long today = sp.m_284548_().m_46468_() / 24000L;
        // Marks the player as met, so the backdated day below counts as contact.
        com.example.toddfang.todd.ToddPlayerData.setMet(sp, true);
        // On day 20, phase 3 stores day 8, giving 12 days of contact.
        com.example.toddfang.todd.ToddPlayerData.setAwareSinceDay(sp, today - daysForPhase[n]);
        String[] names = {"DISTANT (far-off sightings)", "APPROACHING (closing in)",
            "OBSERVING (watching you)", "INEVITABLE (always in reach)"};
        // Unlike most replies in this class, the confirmation passes true as its second flag.
        src.m_288197_(() -> Component.m_237113_("§7Horror arc phase -> §f" + names[n]), true);
        return 1;
    }

    /**
     * Builds a suspicion report for the sender, with the saved value and, when a Todd is nearby,
     * his live value and recent changes.
     */
    private static int suspicionInfo(net.minecraft.commands.CommandSourceStack src) {
        net.minecraft.server.level.ServerPlayer sp;
        try { sp = src.m_81375_(); } catch (Exception e) { return 0; }
        ToddFangEntity todd = nearest(sp);
        StringBuilder b = new StringBuilder();
        // Persistent 0..1000 value; the live counterpart lives on Todd (below).
        int persisted = com.example.toddfang.todd.ToddPlayerData.getSuspicion(sp);
        b.append("§6=== Suspicion toward ").append(sp.m_36316_().getName()).append(" ===§r\n");
        b.append("§7Saved (persistent):§r ").append(persisted).append("/1000 (")
            .append(persisted / 10).append("%)\n");
        // Without a Todd only the saved value is reported, and the method still returns 1.
        if (todd == null) {
            b.append("§8(no Todd loaded nearby: live log unavailable)");
            src.m_288197_(() -> Component.m_237113_(b.toString()), false);
            return 1;
        }
        b.append("§7Live (entity):§r ").append(todd.getSuspicionMilli()).append("/1000\n");
        java.util.List<ToddFangEntity.SuspEntry> log = todd.getSuspLog();
        if (log.isEmpty()) {
            b.append("§8No changes recorded recently.");
        } else {
            b.append("§eRecent changes (most recent at bottom):§r");
            // Entry ages are measured against this Todd's own tick counter, not world time.
            long now = todd.f_19797_;
            for (ToddFangEntity.SuspEntry e : log) {
                long agoTicks = now - e.tick();
                // At 20 ticks per second with integer division, 130 ticks show as "6s ago".
                String ago = (agoTicks / 20) + "s ago";
                // Only non-negative deltas get a green "+"; negative ones show their own minus
                // sign in red.
                String sign = e.deltaMilli() >= 0 ? "§a+" : "§c";
                b.append("\n  ").append(sign).append(e.deltaMilli()).append("§r ")
                    .append("§7").append(e.reason()).append("§r ")
                    .append("§8(tot ").append(e.totalMilli()).append(", ").append(ago).append(")");
            }
        }
        src.m_288197_(() -> Component.m_237113_(b.toString()), false);
        return 1;
    }

    /**
     * Returns the Todd closest to the player within a box extending 128 blocks past the player's
     * bounding box, searched only in the player's current level, or null if there is none.
     */
    @Nullable
    private static ToddFangEntity nearest(ServerPlayer sp) {
        List<ToddFangEntity> list = sp.m_284548_().m_45976_(
            ToddFangEntity.class, sp.m_20191_().m_82400_(128));
        // Orders candidates by squared distance to the player, which gives the same nearest entity
        // as true distance.
        return list.stream().min(Comparator.comparingDouble(sp::m_20280_)).orElse(null);
    }

    /**
     * Shared failure path: tells the sender no Todd was found and returns 0, so the command
     * reports failure.
     */
    private static int fail(CommandSourceStack src) {
        src.m_81352_(Component.m_237113_("No Todd within 128 blocks. Or maybe you just can't see him."));
        return 0;
    }
    private ToddCommands() {}
}
