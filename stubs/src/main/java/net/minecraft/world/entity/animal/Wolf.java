// Stand-in for Minecraft's Wolf: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.animal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.TamableAnimal;

/** A wolf: a tamable animal; a wild one fed bones is tamed, one bone in three, by the player feeding it. */
public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    /** mobInteract: a bone given to a wild wolf is eaten (kept in creative) and may tame it. */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (this.m_21824_() || !stack.m_150930_(Items.f_42500_)) return super.m_6071_(player, hand);
        if (!player.m_7500_()) stack.m_41774_(1);
        if (this.f_19796_.m_188503_(3) == 0) {
            this.m_7105_(true);
            this.m_21816_(player.m_20148_());
        }
        return InteractionResult.CONSUME;
    }
}
