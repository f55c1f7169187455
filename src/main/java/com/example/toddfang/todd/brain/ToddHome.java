package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddPlacedBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Riconosce la casa del giocatore.
 *
 * I candidati sono il punto di respawn (se nella stessa dimensione) e un posto frequentato.
 * Per ciascuno si scansiona l'isolato attorno e si sommano gli indizi (letto, banco,
 * fornaci, blocchi avanzati, contenitori, porte, luci, blocchi posati dal giocatore).
 * Vince il candidato col punteggio piu' alto; e' "casa" solo se arriva alla soglia.
 */
public final class ToddHome {
    private ToddHome() {}

    /** Raggio orizzontale della scansione attorno a ogni candidato. */
    private static final int R = 8;
    /** Punteggio minimo perche' quel posto sia "casa". */
    private static final int THRESHOLD = 50;

    /**
     * pos is null only when there was no candidate; at is the game tick the entry was computed on.
     */
    private record Cached(BlockPos pos, int score, String why, long at) {}

    // Risultato per giocatore, rivalutato solo dopo RECHECK_TICKS.
    private static final Map<UUID, Cached> CACHE = new HashMap<>();
    /**
     * 600 ticks is 30 seconds at 20 ticks per second; within that window no block is rescanned.
     */
    private static final long RECHECK_TICKS = 600;

    /**
     * Drops every player's entry, so each next resolve rescans from scratch.
     */
    public static void clear() {
        CACHE.clear();
    }

    /**
     * Torna la posizione della casa riconosciuta, {@code null} se nessun candidato
     * raggiunge la soglia.
     */
    @Nullable
    public static BlockPos resolve(ServerPlayer sp, @Nullable BlockPos frequent) {
        Cached c = evaluate(sp, frequent);
        return c == null ? null : c.pos();
    }

    @Nullable
    private static Cached evaluate(ServerPlayer sp, @Nullable BlockPos frequent) {
        // Without a server level nothing is computed or cached.
        if (!(sp.m_9236_() instanceof ServerLevel level)) return null;
        long now = level.m_46467_();
        Cached c = CACHE.get(sp.m_20148_());
        // Results below the threshold are cached too, so a failed search is not repeated every
        // call; until the recheck they still yield null.
        if (c != null && now - c.at < RECHECK_TICKS) {
            return c.score >= THRESHOLD ? c : null;
        }

        List<BlockPos> candidates = new ArrayList<>();
        BlockPos respawn = sp.m_8961_();
        if (respawn != null && sp.m_8963_() == level.m_46472_()) {
            candidates.add(respawn);
        }
        if (frequent != null) candidates.add(frequent);

        BlockPos best = null;
        // Starting at -1 lets a candidate scoring 0 win; on a tie the earlier one stays, so the
        // respawn point beats the frequent spot.
        int bestScore = -1;
        String bestWhy = "";
        for (BlockPos cand : candidates) {
            Score s = score(level, cand);
            if (s.score > bestScore) { bestScore = s.score; best = cand; bestWhy = s.why; }
        }

        // With no candidates a score-0 entry is still cached, holding off rescans for
        // RECHECK_TICKS.
        Cached fresh = best == null ? new Cached(null, 0, "nessun candidato", now)
                : new Cached(best, bestScore, bestWhy, now);
        CACHE.put(sp.m_20148_(), fresh);
        return fresh.score >= THRESHOLD ? fresh : null;
    }

    /** Quanto assomiglia questo isolato a una casa, e perche'. */
    private record Score(int score, String why) {}

    private static Score score(ServerLevel level, BlockPos center) {
        int bed = 0, craft = 0, furnace = 0, containers = 0, doors = 0, advanced = 0, light = 0, placed = 0;

        // The box is 17 by 9 by 17, i.e. 2601 positions per candidate.
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-R, -4, -R), center.m_7918_(R, 4, R))) {
            // Positions failing this check are skipped before anything is counted, placed blocks
            // included.
            if (!level.m_46749_(p)) continue;
            // Counted before the air check, so a player-placed position that is now empty still
            // scores.
            if (ToddPlacedBlocks.isPlayerPlaced(p)) placed++;
            BlockState st = level.m_8055_(p);
            if (st.m_60795_()) continue;
            Block b = st.m_60734_();

            // Each continue makes a block fall in one category only, so order decides; bed and
            // craft are presence flags, the others are counts.
            if (b instanceof BedBlock)         { bed = 1; continue; }
            if (st.m_60713_(Blocks.f_50091_))  { craft = 1; continue; }
            if (st.m_60713_(Blocks.f_50094_) || st.m_60713_(Blocks.f_50620_) || st.m_60713_(Blocks.f_50619_)) { furnace++; continue; }
            if (st.m_60713_(Blocks.f_50201_) || st.m_60713_(Blocks.f_50322_) || st.m_60713_(Blocks.f_50255_)
                    || st.m_60713_(Blocks.f_50273_)) { advanced++; continue; }
            if (b instanceof DoorBlock)        { doors++; continue; }
            // Qualsiasi block entity che sia un contenitore (bauli, barili...).
            if (level.m_7702_(p) instanceof Container) { containers++; continue; }
            // Light counts only blocks that matched no earlier category.
            if (st.m_60791_() > 8)     { light++; }
        }

        int score = 0;
        StringBuilder why = new StringBuilder();
        // A bed alone reaches the threshold of 50. Without one the rest can add up to 146, e.g.
        // craft 15 + two furnaces 24 + door 10 + one placed block 1 = 50.
        if (bed > 0)    { score += 50; why.append("letto "); }
        if (craft > 0)  { score += 15; why.append("banco "); }
        // Caps are hit at 2 furnaces (24), 2 advanced blocks (30) and 4 containers (32).
        if (furnace > 0){ score += Math.min(24, furnace * 12); why.append("fornaci:").append(furnace).append(' '); }
        if (advanced > 0) { score += Math.min(30, advanced * 15); why.append("avanzati:").append(advanced).append(' '); }
        if (containers > 0){ score += Math.min(32, containers * 8); why.append("casse:").append(containers).append(' '); }
        if (doors > 0)  { score += 10; why.append("porta "); }
        if (light > 2)  { score += 5; why.append("illuminato "); }
        // I blocchi posati dal giocatore contano uno a uno, fino a 30 punti.
        if (placed > 0) { score += Math.min(30, placed); why.append("piazzati:").append(placed).append(' '); }
        return new Score(score, why.length() == 0 ? "niente" : why.toString().trim());
    }

    /** Come riconosce la casa oggi — per la diagnosi. */
    public static String debugSource(ServerPlayer sp, @Nullable BlockPos frequent) {
        if (sp == null || !(sp.m_9236_() instanceof ServerLevel)) return "-";
        // Removing the entry forces a fresh scan, which also refreshes the cache used by resolve.
        CACHE.remove(sp.m_20148_());
        Cached c = evaluate(sp, frequent);
        // evaluate returns null below the threshold, so the cache is reread to report the low
        // score.
        if (c == null) c = CACHE.get(sp.m_20148_());
        // A null pos means no candidate existed at all.
        if (c == null || c.pos == null) return "nessuna casa nota";
        return String.format("%s punti=%d/%d [%s]",
                c.score >= THRESHOLD ? "RICONOSCIUTA" : "sotto soglia", c.score, THRESHOLD, c.why);
    }
}
