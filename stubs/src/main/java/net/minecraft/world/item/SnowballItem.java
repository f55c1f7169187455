// Stand-in for Minecraft's SnowballItem: only what the host example needs, plain behaviour.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.level.Level;

/** A snowball: used, one is thrown along the thrower's look at speed 1.5. */
public class SnowballItem extends Item {
    public SnowballItem(Properties props) { super(props); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        Snowball ball = EntityType.SNOWBALL.m_20615_(level);
        ball.shootFrom(player, 1.5F);
        level.m_7967_(ball);
        if (!player.m_150110_().f_35937_) player.m_21120_(hand).m_41774_(1);
        return InteractionResult.SUCCESS;
    }
}
