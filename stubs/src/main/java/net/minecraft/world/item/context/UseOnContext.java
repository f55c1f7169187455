// Stand-in for Minecraft's UseOnContext: only what the mod calls, plain behaviour.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An item used on a block face. */
public class UseOnContext {
    private final Level level;
    @Nullable private final Player player;
    private final InteractionHand hand;
    private final ItemStack stack;
    private final BlockPos pos;
    private final Direction face;

    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockPos pos, Direction face) {
        this.level = level; this.player = player; this.hand = hand; this.stack = stack; this.pos = pos; this.face = face;
    }

    public Level m_43725_() { return level; }             // getLevel
    @Nullable public Player m_43723_() { return player; } // getPlayer
    public InteractionHand m_43724_() { return hand; }    // getHand
    public ItemStack m_43722_() { return stack; }         // getItemInHand
    public BlockPos m_8083_() { return pos; }             // getClickedPos
    public Direction m_43719_() { return face; }          // getClickedFace
}
