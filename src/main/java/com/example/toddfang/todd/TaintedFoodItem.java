package com.example.toddfang.todd;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Todd's lure — food that carries a hidden effect. On finishing it, the effect
 * is applied for `durationTicks` at `amplifier`. A player who eats it gets the
 * ate_gift flag, suspicion of at least 60, and the nearest Todd is told.
 */
public class TaintedFoodItem extends Item {

    /**
     * A supplier, so the effect is looked up at eating time rather than when the item is built.
     */
    private final java.util.function.Supplier<MobEffect> effect;
    private final int durationTicks;
    private final int amplifier;

    public TaintedFoodItem(Item.Properties props,
                           java.util.function.Supplier<MobEffect> effect,
                           int durationTicks, int amplifier) {
        super(props);
        this.effect = effect;
        this.durationTicks = durationTicks;
        this.amplifier = amplifier;
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Super runs first and handles the normal finish-eating result. The effect and flags
        // follow on the server only.
        ItemStack result = super.m_5922_(stack, level, entity);
        // If the supplier yields null, nothing else happens: no effect, no flag, no suspicion, and
        // Todd is not told.
        if (!level.f_46443_ && effect.get() != null) {
            // Any living entity gets the effect, but only players get the flag and the suspicion.
            entity.m_7292_(new MobEffectInstance(effect.get(), durationTicks, amplifier));
            // Record that this player ate the gift.
            if (entity instanceof net.minecraft.server.level.ServerPlayer sp) {
                com.example.toddfang.todd.ToddPlayerData.setFlag(sp, "ate_gift", true);
                // Suspicion rises to at least 600 milli-points.
                int susp = com.example.toddfang.todd.ToddPlayerData.getSuspicion(sp);
                // Only raises suspicion (milli-points): 200 becomes 600, while 850 stays 850.
                com.example.toddfang.todd.ToddPlayerData.setSuspicion(sp, Math.max(600, susp));
                // Tell the first Todd within 48 blocks that his gift was eaten.
                com.example.toddfang.todd.ToddFangEntity tt = null;
                // Searches 48 blocks around the eater, not where the food came from. Only the
                // first Todd found is told.
                for (ToddFangEntity t : level.m_45976_(ToddFangEntity.class, sp.m_20191_().m_82400_(48.0))) { tt = t; break; }
                if (tt != null) tt.onGiftEaten(sp);
            }
        }
        return result;
    }
}
