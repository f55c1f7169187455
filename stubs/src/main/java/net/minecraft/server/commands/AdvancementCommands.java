// Stand-in for Minecraft's AdvancementCommands: only what the host calls, plain behaviour.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.advancements.Advancement;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** /advancement grant <player> only <id> (op 2): awards the player one advancement of the server. */
public class AdvancementCommands {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only "grant <player> only <advancement>" is registered here, for a single player; the
        // game's command also takes several targets and has revoke and the everything, from,
        // through and until modes.
        dispatcher.register(Commands.m_82127_("advancement").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("grant").then(Commands.m_82129_("targets", EntityArgument.player())
                        .then(Commands.m_82127_("only").then(Commands.m_82129_("advancement", ResourceLocationArgument.id())
                                .executes(ctx -> {
                                    ServerPlayer player = EntityArgument.getPlayer(ctx, "targets");
                                    ResourceLocation id = ResourceLocationArgument.getId(ctx, "advancement");
                                    Advancement adv = ctx.getSource().m_81377_().m_129889_().get(id);
                                    if (adv == null) throw new CommandSyntaxException(new LiteralMessage("Unknown advancement: " + id));
                                    String name = "[" + adv.m_138320_().m_14977_().getString() + "]";
                                    String who = player.m_36316_().getName();
                                    if (!player.m_8960_().award(adv, "command")) throw new CommandSyntaxException(new LiteralMessage(
                                            "Couldn't grant advancement " + name + " to " + who + " as they already have it"));
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("Granted the advancement " + name + " to " + who), true);
                                    return 1;
                                }))))));
    }
}
