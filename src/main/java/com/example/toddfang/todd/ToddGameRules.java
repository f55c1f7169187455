package com.example.toddfang.todd;

import net.minecraft.world.level.GameRules;

/**
 * Todd's game rules, all in the MOBS category:
 * <b>toddAllOut</b> (bool, default false),
 * <b>Heytodd</b> (bool, default true),
 * <b>toddHeyYou</b> (bool, default false).
 */
public final class ToddGameRules {
    /**
     * The string id is the name used by /gamerule and in saved worlds, case included. Renaming one
     * loses existing settings.
     */
    public static final GameRules.Key<GameRules.BooleanValue> TODD_ALL_OUT = GameRules.m_46189_(
            "toddAllOut", GameRules.Category.MOBS, GameRules.BooleanValue.m_46250_(false)
    );

    /**
     * Unlike the other two, this one is on by default.
     */
    public static final GameRules.Key<GameRules.BooleanValue> HEY_TODD = GameRules.m_46189_(
            "Heytodd", GameRules.Category.MOBS, GameRules.BooleanValue.m_46250_(true)
    );

    public static final GameRules.Key<GameRules.BooleanValue> HEY_YOU_ALWAYS = GameRules.m_46189_(
            "toddHeyYou", GameRules.Category.MOBS, GameRules.BooleanValue.m_46250_(false)
    );

    private ToddGameRules() {}

    /** Loads this class so the rules above get registered. */
    public static void init() {
    }
}
