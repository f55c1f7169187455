package com.example.toddfang.todd;

import net.minecraftforge.fml.ModList;

/** Rilevamento delle mod opzionali usate per le animazioni. */
public final class ToddCompat {
    private ToddCompat() {}

    /**
     * Boxed so that null means not checked yet. After the first query each answer is cached for
     * the life of the class.
     */
    private static Boolean playerAnim, mobPlayerAnim, betterCombat;

    /** PlayerAnimator (o la sua API). */
    public static boolean hasPlayerAnimator() {
        if (playerAnim == null) playerAnim = isLoaded("playeranimator") || isLoaded("playeranimatorapi");
        return playerAnim;
    }

    public static boolean hasMobPlayerAnimator() {
        if (mobPlayerAnim == null) mobPlayerAnim = isLoaded("mobplayeranimator");
        return mobPlayerAnim;
    }

    public static boolean hasBetterCombat() {
        if (betterCombat == null) betterCombat = isLoaded("bettercombat");
        return betterCombat;
    }

    /** Animazioni disponibili solo con PlayerAnimator e MobPlayerAnimator entrambi presenti. */
    public static boolean canAnimate() { return hasPlayerAnimator() && hasMobPlayerAnimator(); }

    private static boolean isLoaded(String modid) {
        // Any throwable counts as not loaded, and callers then cache that false.
        try { return ModList.get().isLoaded(modid); } catch (Throwable t) { return false; }
    }
}
