// Stand-in for Minecraft's BowItem: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

/**
 * A bow: drawn for as long as the holder wants, if he has an arrow (or builds instantly). Let go,
 * it shoots an arrow along his look, at a speed growing with the draw up to 3 after 20 ticks; a
 * draw of less than a tenth of that shoots nothing.
 */
public class BowItem extends Item {
    public BowItem(Properties props) { super(props); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!player.m_150110_().f_35937_ && arrow(player).m_41619_()) return InteractionResult.FAIL;
        player.m_6672_(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int ticks) {
        float power = Math.min(1.0F, ticks / 20.0F);
        if (!(user instanceof Player player) || power < 0.1F) return;
        ItemStack arrows = arrow(player);
        if (arrows.m_41619_() && !player.m_150110_().f_35937_) return;
        Arrow arrow = EntityType.ARROW.m_20615_(level);
        arrow.shootFrom(player, power * 3.0F);
        level.m_7967_(arrow);
        if (!player.m_150110_().f_35937_) arrows.m_41774_(1);
    }

    /** The first stack of arrows, the off hand first, else empty. */
    private static ItemStack arrow(Player player) {
        if (player.m_21206_().m_150930_(Items.ARROW)) return player.m_21206_();
        for (ItemStack s : player.m_150109_().f_35974_) if (s.m_150930_(Items.ARROW)) return s;
        return ItemStack.f_41583_;
    }
}
