// Stand-in for Minecraft's SummonCommand: only what the host calls, plain behaviour.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;

/** /summon <type> [x y z] (op 2): a new entity of the type, at the player or at x y z. */
public class SummonCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // x y z are read here as three plain floats, so only absolute coordinates work, with no
        // "~" or "^" forms. The game reads them as one position argument and also takes an
        // optional NBT compound, which this stub lacks.
        dispatcher.register(Commands.m_82127_("summon").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("entity", ResourceLocationArgument.id())
                        .executes(ctx -> summon(ctx, ctx.getSource().m_81375_().m_20182_()))
                        .then(Commands.m_82129_("x", FloatArgumentType.floatArg())
                                .then(Commands.m_82129_("y", FloatArgumentType.floatArg())
                                        .then(Commands.m_82129_("z", FloatArgumentType.floatArg())
                                                .executes(ctx -> summon(ctx, new Vec3(FloatArgumentType.getFloat(ctx, "x"),
                                                        FloatArgumentType.getFloat(ctx, "y"), FloatArgumentType.getFloat(ctx, "z")))))))));
    }

    private static int summon(CommandContext<CommandSourceStack> ctx, Vec3 pos) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "entity");
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.m_7745_(id);
        if (type == null) throw new CommandSyntaxException(new LiteralMessage("Unknown entity type: " + id));
        ServerLevel level = ctx.getSource().m_81375_().m_284548_();
        Entity entity = type.m_20615_(level);
        if (entity == null) throw new CommandSyntaxException(new LiteralMessage("Unable to summon entity"));
        entity.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, entity.m_146908_(), 0.0F);
        if (entity instanceof Mob mob) mob.m_6518_(level, level.m_6436_(BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_)),
                MobSpawnType.COMMAND, null, null);
        level.m_7967_(entity);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Summoned new " + type.m_20676_().getString()), true);
        return 1;
    }
}
