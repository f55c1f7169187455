// Stand-in for Minecraft's ArmorMaterials: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

/** Armor materials with their defense per piece (helmet, chestplate, leggings, boots). */
public enum ArmorMaterials {
    LEATHER(1, 3, 2, 1), GOLD(2, 5, 3, 1), DIAMOND(3, 8, 6, 3), NETHERITE(3, 8, 6, 3);

    private final int helmet, chestplate, leggings, boots;

    ArmorMaterials(int helmet, int chestplate, int leggings, int boots) {
        this.helmet = helmet; this.chestplate = chestplate; this.leggings = leggings; this.boots = boots;
    }

    /** getDefenseForType */
    public int m_7365_(ArmorItem.Type type) {
        switch (type) {
            case HELMET: return helmet;
            case CHESTPLATE: return chestplate;
            case LEGGINGS: return leggings;
            default: return boots;
        }
    }
}
