// Stand-in for Minecraft's FoodData: only what the mod calls, plain behaviour.
package net.minecraft.world.food;

import net.minecraft.world.entity.player.Player;

public class FoodData {
    public static final int MAX_FOOD = 20;
    private int foodLevel = MAX_FOOD;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    /** getFoodLevel. */
    public int m_38702_() { return this.foodLevel; }

    /** setFoodLevel. */
    public void m_38705_(int level) { this.foodLevel = Math.max(0, Math.min(MAX_FOOD, level)); }

    /** needsFood. */
    public boolean m_38721_() { return this.foodLevel < MAX_FOOD; }

    /** addExhaustion. */
    public void m_38703_(float amount) { this.exhaustionLevel = Math.min(40.0F, this.exhaustionLevel + amount); }

    /** eat: nutrition fills the bar, saturation grows by nutrition x modifier x 2 (never above the bar). */
    public void m_38707_(int nutrition, float saturationModifier) {
        this.foodLevel = Math.min(MAX_FOOD, this.foodLevel + nutrition);
        this.saturationLevel = Math.min(this.foodLevel, this.saturationLevel + nutrition * saturationModifier * 2.0F);
    }

    /** tick: exhaustion wears saturation then food; a well fed hurt player heals 1 every 80 ticks. */
    public void m_38710_(Player player) {
        if (this.exhaustionLevel >= 4.0F) {
            this.exhaustionLevel -= 4.0F;
            if (this.saturationLevel > 0.0F) this.saturationLevel = Math.max(0.0F, this.saturationLevel - 1.0F);
            else this.foodLevel = Math.max(0, this.foodLevel - 1);
        }
        if (this.foodLevel >= 18 && player.m_21223_() > 0.0F && player.m_21223_() < player.m_21233_()) {
            if (++this.tickTimer >= 80) {
                player.m_5634_(1.0F);
                this.m_38703_(6.0F);
                this.tickTimer = 0;
            }
        } else {
            this.tickTimer = 0;
        }
    }
}
