/*
 * Builds the client-side /toddaxe command tree, which edits the public static fields of
 * ToddAxeConfig in place. Relative subcommands go through adj and absolute ones through setVal,
 * and both echo ToddAxeConfig.summary() after the change. show, code and reset only read the
 * fields or restore them. ToddAxeLayer reads those fields on each render call, so an edit shows
 * from the next frame with no further step.
 */
package com.example.toddfang.todd.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * /toddaxe — calibratore LIVE: adj con valore libero (niente
 * step fisso), set per precisione,
 * code/show per stampare i valori da incollare, reset per tornare ai
 * valori di default. Modifica subito la posa dell'ascia.
 */
public final class ToddAxeCommand {

    private ToddAxeCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // Each adj pair moves one field in opposite directions. floatArg() is given no bounds, so
        // a negative amount reverses the direction, and smaller can push scale to zero or below:
        // scale 0.75 with smaller 1 gives -0.25.
        d.register(Commands.m_82127_("toddaxe")
            // posizione
            .then(adj("lower", v -> ToddAxeConfig.y -= v))
            .then(adj("rise", v -> ToddAxeConfig.y += v))
            .then(adj("left", v -> ToddAxeConfig.x -= v))
            .then(adj("right", v -> ToddAxeConfig.x += v))
            .then(adj("forward", v -> ToddAxeConfig.z += v))
            .then(adj("back", v -> ToddAxeConfig.z -= v))
            // inclinazione / rotazione
            .then(adj("tiltz", v -> ToddAxeConfig.rotZ += v))
            .then(adj("tiltx", v -> ToddAxeConfig.rotX += v))
            .then(adj("spin", v -> ToddAxeConfig.rotY += v))
            // scala
            .then(adj("bigger", v -> ToddAxeConfig.scale += v))
            .then(adj("smaller", v -> ToddAxeConfig.scale -= v))
            // precisione: imposta un esatto valore assoluto
            .then(Commands.m_82127_("set")
                .then(Commands.m_82127_("x").then(setVal((s, v) -> ToddAxeConfig.x = v)))
                .then(Commands.m_82127_("y").then(setVal((s, v) -> ToddAxeConfig.y = v)))
                .then(Commands.m_82127_("z").then(setVal((s, v) -> ToddAxeConfig.z = v)))
                .then(Commands.m_82127_("rotz").then(setVal((s, v) -> ToddAxeConfig.rotZ = v)))
                .then(Commands.m_82127_("rotx").then(setVal((s, v) -> ToddAxeConfig.rotX = v)))
                .then(Commands.m_82127_("roty").then(setVal((s, v) -> ToddAxeConfig.rotY = v)))
                .then(Commands.m_82127_("scale").then(setVal((s, v) -> ToddAxeConfig.scale = v))))
            .then(Commands.m_82127_("show").executes(c -> {
                msg(c.getSource(), "\u00a76[Axe] \u00a7f" + ToddAxeConfig.summary());
                return 1;
            }))
            .then(Commands.m_82127_("code").executes(c -> {
                // The lines printed here come in the same translate/rotate/scale order as the rest
                // branch of ToddAxeLayer, so pasting them reproduces the current pose.
                msg(c.getSource(), "\u00a76[Axe] codice da incollare nel layer:\u00a7r\n\u00a77"
                    + ToddAxeConfig.asCode());
                return 1;
            }))
            .then(Commands.m_82127_("reset").executes(c -> {
                // Restores the defaults written in ToddAxeConfig, undoing every adj and set at
                // once.
                ToddAxeConfig.reset();
                msg(c.getSource(), "\u00a76[Axe] \u00a7freset ai valori di default");
                return 1;
            }))
        );
    }

    /** `/toddaxe <name> <amount>` — applica il delta e mostra i valori attuali. */
    private static LiteralArgumentBuilder<CommandSourceStack> adj(String name, FloatOp op) {
        return Commands.m_82127_(name).then(Commands.m_82129_("amount", FloatArgumentType.floatArg())
            .executes(c -> {
                // The delta is applied before the echo, so the message shows the new totals. For
                // example, with y=1.050, /toddaxe lower 0.05 prints lower 0.05 followed by
                // y=1.000.
                float v = FloatArgumentType.getFloat(c, "amount");
                op.apply(v);
                msg(c.getSource(), "\u00a76[Axe] \u00a7f" + name + " " + v + "  \u2192  " + ToddAxeConfig.summary());
                return 1;
            }));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, Float> setVal(SetOp op) {
        return Commands.m_82129_("value", FloatArgumentType.floatArg()).executes(c -> {
            // The source is passed to the SetOp, but every lambda in register ignores it and just
            // assigns the value.
            float v = FloatArgumentType.getFloat(c, "value");
            op.apply(c.getSource(), v);
            msg(c.getSource(), "\u00a76[Axe] \u00a7fset  \u2192  " + ToddAxeConfig.summary());
            return 1;
        });
    }

    private static void msg(CommandSourceStack src, String s) {
        // Wraps the finished text, section-sign colour codes included, into a literal chat
        // component sent to the command's source.
        src.m_288197_(() -> Component.m_237113_(s), false);
    }

    /**
     * These two interfaces let register pass each field update as a lambda: FloatOp applies a
     * delta, and SetOp assigns an absolute value.
     */
    private interface FloatOp { void apply(float v); }
    private interface SetOp { void apply(CommandSourceStack s, float v); }
}
