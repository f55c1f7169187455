package com.example.toddfang.todd;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * Per-player persistent facts, stored under one compound in the player's
 * persistent data.
 */
public final class ToddPlayerData {
    private static final String ROOT = "ToddData";

    public static CompoundTag get(Player player) {
        CompoundTag pd = player.getPersistentData();
        // Creates and stores the compound on first access, so getters on a new player read
        // defaults: false, 0 or "".
        if (!pd.m_128441_(ROOT)) pd.m_128365_(ROOT, new CompoundTag());
        return pd.m_128469_(ROOT);
    }

    public static void put(Player player, CompoundTag data) {
        player.getPersistentData().m_128365_(ROOT, data);
    }

    /** Whether Todd has met this player. */
    public static boolean isMet(Player p) { return get(p).m_128471_("met"); }
    /**
     * Every setter writes the compound back under ROOT after changing it.
     */
    public static void setMet(Player p, boolean v) { CompoundTag t = get(p); t.m_128379_("met", v); put(p, t); }

    /** Stored skin signature; null is stored as empty. */
    public static String getSkinSig(Player p) { return get(p).m_128461_("skinSig"); }
    public static void setSkinSig(Player p, String sig) {
        CompoundTag t = get(p); t.m_128359_("skinSig", sig == null ? "" : sig); put(p, t);
    }
    /** Whether the skin has been noticed. */
    public static boolean skinNoticed(Player p) { return get(p).m_128471_("skinNoticed"); }
    public static void setSkinNoticed(Player p, boolean v) {
        CompoundTag t = get(p); t.m_128379_("skinNoticed", v); put(p, t);
    }

    /** Suspicion score, clamped to 0-1000 on write. */
    public static int getSuspicion(Player p) { return get(p).m_128451_("susp"); }
    public static void setSuspicion(Player p, int v) {
        // Out-of-range writes are clamped: 1200 is stored as 1000, and -5 as 0.
        CompoundTag t = get(p); t.m_128405_("susp", Math.max(0, Math.min(1000, v))); put(p, t);
    }

    /** Blood-scent flag. */
    public static boolean hasBloodScent(Player p) { return get(p).m_128471_("blood"); }
    public static void setBloodScent(Player p, boolean v) { CompoundTag t = get(p); t.m_128379_("blood", v); put(p, t); }

    /** Recorded kill day, or -1 if unset. */
    public static long getKilledDay(Player p) {
        // The key is checked first because a missing long reads as 0, which would look like a real
        // day.
        return get(p).m_128441_("killDay") ? get(p).m_128454_("killDay") : -1L;
    }
    public static void setKilledDay(Player p, long day) {
        CompoundTag t = get(p); t.m_128356_("killDay", day); put(p, t);
    }

    /** Generic per-player flags, stored with an "f_" prefix. */
    public static boolean getFlag(Player p, String key) { return get(p).m_128471_("f_" + key); }
    public static void setFlag(Player p, String key, boolean v) {
        CompoundTag t = get(p); t.m_128379_("f_" + key, v); put(p, t);
    }

    /** Increments the visit count and returns the new value. */
    public static int bumpVisitCount(Player p) {
        CompoundTag t = get(p);
        // A missing count reads as 0, so the first call stores and returns 1.
        int n = t.m_128451_("visitCount") + 1;
        t.m_128405_("visitCount", n);
        put(p, t);
        return n;
    }
    public static int getVisitCount(Player p) { return get(p).m_128451_("visitCount"); }

    /** Day this player's awareness began (before day 0 when set back by /todd phase), or NOT_AWARE if unset. */
    public static final long NOT_AWARE = Long.MIN_VALUE;
    public static long getAwareSinceDay(Player p) {
        return get(p).m_128441_("awareDay") ? get(p).m_128454_("awareDay") : NOT_AWARE;
    }
    public static void setAwareSinceDay(Player p, long day) {
        CompoundTag t = get(p); t.m_128356_("awareDay", day); put(p, t);
    }

    private ToddPlayerData() {}
}
