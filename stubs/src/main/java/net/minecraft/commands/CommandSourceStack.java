// Stand-in for Minecraft's CommandSourceStack: only what the mod calls, plain behaviour.
package net.minecraft.commands;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: the player (or none, for the console), where, on which server, with what permission level. */
public class CommandSourceStack {
    @Nullable private final ServerPlayer player;
    private final ServerLevel level;
    private final MinecraftServer server;
    private final int permissionLevel;

    public CommandSourceStack(@Nullable ServerPlayer player, ServerLevel level, MinecraftServer server, int permissionLevel) {
        this.player = player;
        this.level = level;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException(Component.m_237113_("A player is required to run this command here"));
        return player;
    }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** sendSuccess: shows the message to the source as chat. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        print(message.get());
    }

    /** sendFailure: shows the error to the source as chat. */
    public void m_81352_(Component message) {
        print(message);
    }

    /** To the player's chat ("[chat] text"); printed the same way for a source without player. */
    private void print(Component message) {
        if (player != null) player.m_213846_(message);
        else System.out.println("[chat] " + ChatFormatting.m_126649_(message.getString()));
    }
}
