// Stand-in for Minecraft's LootCommand: only what the host calls, plain behaviour.
package net.minecraft.server.commands;

import java.util.List;
import java.util.stream.Collectors;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootTable;

/** /loot give <player> loot <table> (op 2): rolls every pool of a loaded table into the player's inventory. */
public class LootCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only the give target with the loot source is registered here, for a single player; the
        // game's /loot also has the spawn, insert and replace targets and the fish, kill and mine
        // sources.
        dispatcher.register(Commands.m_82127_("loot").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("give").then(Commands.m_82129_("players", EntityArgument.player())
                        .then(Commands.m_82127_("loot").then(Commands.m_82129_("loot_table", ResourceLocationArgument.id())
                                .executes(ctx -> {
                                    ServerPlayer player = EntityArgument.getPlayer(ctx, "players");
                                    ResourceLocation id = ResourceLocationArgument.getId(ctx, "loot_table");
                                    LootTable table = ctx.getSource().m_81377_().lootTables().get(id);
                                    if (table == null) throw new CommandSyntaxException(new LiteralMessage("Unknown loot table: " + id));
                                    List<ItemStack> items = table.roll(player.m_217043_());
                                    String list = items.stream().map(s -> s.m_41613_() + " " + s.m_41786_().getString())
                                            .collect(Collectors.joining(", "));
                                    for (ItemStack s : items) player.m_150109_().m_36054_(s.m_41777_());
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("Gave " + items.size() + " item(s) to "
                                            + player.m_36316_().getName() + (items.isEmpty() ? "" : ": " + list)), true);
                                    return items.size();
                                }))))));
    }
}
