// Stand-in for Minecraft's FoodProperties: only what the mod calls, plain behaviour.
package net.minecraft.world.food;

/** What eating an item gives: hunger points and saturation. */
public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final boolean meat, canAlwaysEat, fastFood;

    FoodProperties(int nutrition, float saturationModifier, boolean meat, boolean canAlwaysEat, boolean fastFood) {
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
        this.meat = meat;
        this.canAlwaysEat = canAlwaysEat;
        this.fastFood = fastFood;
    }

    public int m_38744_() { return nutrition; }              // getNutrition
    public float m_38745_() { return saturationModifier; }   // getSaturationModifier
    public boolean m_38746_() { return meat; }               // isMeat
    public boolean m_38747_() { return canAlwaysEat; }       // canAlwaysEat

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean meat, canAlwaysEat, fastFood;

        public Builder m_38760_(int n) { nutrition = n; return this; }              // nutrition
        public Builder m_38758_(float s) { saturationModifier = s; return this; }   // saturationMod
        public Builder m_38757_() { meat = true; return this; }                      // meat
        public Builder m_38765_() { canAlwaysEat = true; return this; }              // alwaysEat
        /**
         * This builder has no setter for fastFood and no food effects, so every stub food is built
         * slow to eat and without effects, unlike Minecraft's builder, which offers both.
         */
        public FoodProperties m_38767_() { return new FoodProperties(nutrition, saturationModifier, meat, canAlwaysEat, fastFood); } // build
    }
}
