// Stand-in for Minecraft's GameRuleCommand: only what the host calls, plain behaviour.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameRules;

/** /gamerule <rule> [value] (op 2): shows or sets a registered rule (all of them boolean here). */
public class GameRuleCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("gamerule").requires(s -> s.m_6761_(2));
        for (GameRules.Key<?> key : GameRules.keys()) {
            String id = key.m_46328_();
            root.then(Commands.m_82127_(id)
                    .executes(ctx -> {
                        Object value = ctx.getSource().m_81377_().m_129900_().m_46170_(key);
                        ctx.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + id + " is currently set to: " + value), false);
                        return 1;
                    })
                    .then(Commands.m_82129_("value", BoolArgumentType.bool()).executes(ctx -> {
                        // Every rule takes a boolean value here and is cast to BooleanValue; the
                        // game's /gamerule also sets integer rules from an integer argument.
                        boolean value = BoolArgumentType.getBool(ctx, "value");
                        GameRules.BooleanValue rule = (GameRules.BooleanValue) ctx.getSource().m_81377_().m_129900_().m_46170_(key);
                        rule.m_46246_(value, ctx.getSource().m_81377_());
                        ctx.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + id + " is now set to: " + value), true);
                        return 1;
                    })));
        }
        dispatcher.register(root);
    }
}
