// Stand-in for Minecraft's ShieldItem: only what the host example needs, plain behaviour.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A shield: used, it is raised (the holder is using it) until he lets go. */
public class ShieldItem extends Item {
    public ShieldItem(Properties props) { super(props); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        return InteractionResult.CONSUME;
    }
}
