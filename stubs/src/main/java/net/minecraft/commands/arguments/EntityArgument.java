// Stand-in for Minecraft's EntityArgument: only what the host calls, plain behaviour.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** One player: @s (the one running the command), @p (the nearest to it) or a player's name. */
public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument player() { return new EntityArgument(); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String who = context.getArgument(name, String.class);
        if (who.equals("@s") || who.equals("@p")) return context.getSource().m_81375_();
        for (ServerPlayer p : context.getSource().m_81377_().m_6846_().m_11314_())
            if (p.m_36316_().getName().equals(who)) return p;
        throw new CommandSyntaxException(new LiteralMessage("No player was found"));
    }

    @Override
    public String parse(StringReader reader) {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') reader.skip();
        reader.readUnquotedString();
        return reader.getString().substring(start, reader.getCursor());
    }
}
