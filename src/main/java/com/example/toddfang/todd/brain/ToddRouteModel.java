package com.example.toddfang.todd.brain;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.Path;

/**
 * LA ROTTA DEL LADRO: il topolino impara DOVE va il player.
 *
 * Si divide il mondo in celle di {@value #CELL} blocchi; a ogni cella cambiata si
 * conta il passaggio dalla cella precedente a quella nuova. Dalla cella attuale il
 * topolino predice la successiva più probabile, anche a più salti, finché esiste
 * una rotta vista.
 */
public class ToddRouteModel {

    /**
     * Coordinates are grouped by floor division, so blocks 0..7 fall in cell 0 and blocks -8..-1
     * fall in cell -1.
     */
    public static final int CELL = 8;                 // blocchi per cella
    private static final int MAX_SUCC = 4;            // uscite tenute per cella
    public static final int MIN_OBSERVATIONS = 20;    // sotto: il topolino non sa ancora niente
    private static final int MAX_CELLS = 256;         // oltre, butta la meno vista

    /**
     * Each cell keeps at most MAX_SUCC exits. An exit map can become empty after
     * forgetLeastVisited, so readers must handle an empty map.
     */
    private final Map<Long, Map<Long, Integer>> transitions = new HashMap<>(); // da -> (a -> conta)
    private final Map<Long, Integer> cellY = new HashMap<>();   // quota media osservata della cella
    private final Map<Long, Integer> visits = new HashMap<>();  // quanto è calpestata
    /**
     * Long.MIN_VALUE means no previous cell. The first observation, including the first one after
     * load, records no transition.
     */
    private long lastCell = Long.MIN_VALUE;
    private int totalObservations;

    public static long cellOf(BlockPos pos) {
        // The first cell index goes in the high 32 bits and the second in the low 32. The low half
        // is masked so a negative index does not sign-extend over the high half.
        return ((long) Math.floorDiv(pos.m_123341_(), CELL)) << 32
                ^ (Math.floorDiv(pos.m_123343_(), CELL) & 0xFFFFFFFFL);
    }

    private static int cellX(long key) { return (int) (key >> 32); }
    /**
     * Casting to int keeps the low 32 bits, which restores the sign of a negative second index.
     */
    private static int cellZ(long key) { return (int) key; }

    /** Centro della cella, alla quota data. */
    public static BlockPos centerOf(long key, int y) {
        // Example: cell index 2 gives 2*8+4 = 20, and cell index -1 gives -8+4 = -4.
        return new BlockPos(cellX(key) * CELL + CELL / 2, y, cellZ(key) * CELL + CELL / 2);
    }

    /** Registra posizione e transizioni. */
    public void observe(BlockPos playerPos) {
        long cell = cellOf(playerPos);
        visits.merge(cell, 1, Integer::sum);
        // This is a 3:1 running average with integer division. Example: stored 64 and new 72 give
        // (192+72)/4 = 66.
        cellY.merge(cell, playerPos.m_123342_(), (old, now) -> (old * 3 + now) / 4);
        if (lastCell != Long.MIN_VALUE && lastCell != cell) {
            transitions.computeIfAbsent(lastCell, k -> new HashMap<>()).merge(cell, 1, Integer::sum);
            totalObservations++;
            // Only the cell that just gained a count can exceed MAX_SUCC, and only by one, so only
            // that cell is pruned.
            prune(lastCell);
        }
        lastCell = cell;
        // Each call adds at most one cell and this removes one, so the map never grows past
        // MAX_CELLS + 1 between calls.
        if (visits.size() > MAX_CELLS) forgetLeastVisited();
    }

    /** Tiene solo le MAX_SUCC uscite più frequenti di una cella. */
    private void prune(long from) {
        Map<Long, Integer> succ = transitions.get(from);
        if (succ == null || succ.size() <= MAX_SUCC) return;
        // The lowest counts are removed. Ties are broken by HashMap iteration order.
        succ.entrySet().stream().sorted(Map.Entry.comparingByValue())
                .limit(succ.size() - MAX_SUCC).map(Map.Entry::getKey).toList().forEach(succ::remove);
    }

    private void forgetLeastVisited() {
        visits.entrySet().stream().min(Map.Entry.comparingByValue()).map(Map.Entry::getKey)
                .ifPresent(dead -> {
                    visits.remove(dead);
                    cellY.remove(dead);
                    transitions.remove(dead);
                    // The forgotten cell is also removed as a destination from every other cell,
                    // so no prediction can lead to it.
                    transitions.values().forEach(m -> m.remove(dead));
                });
    }

    /** Quante transizioni sa dare da questa cella (0 = ignoto). */
    public int observationsAt(BlockPos pos) {
        Map<Long, Integer> succ = transitions.get(cellOf(pos));
        // This sums only the exits that survived pruning, so pruned exits stop counting toward
        // confidence.
        return succ == null ? 0 : succ.values().stream().mapToInt(Integer::intValue).sum();
    }

    public boolean confidentAt(BlockPos pos) {
        return observationsAt(pos) >= MIN_OBSERVATIONS;
    }

    /**
     * Da dove parte, segue le uscite più frequenti fino a {@code steps} salti, fermandosi
     * ai punti morti o ai giri chiusi. Ritorna l'ULTIMA cella raggiunta, o null se non
     * sa nulla.
     */
    public Long predictedCell(BlockPos from, int steps) {
        long cur = cellOf(from);
        // Confidence is checked only at the starting cell. Later hops follow any count, however
        // small.
        if (observationsAt(from) < MIN_OBSERVATIONS) return null;
        Long result = null;
        Set<Long> seen = new HashSet<>();
        // seen stops cycles. Example: with A→B→A and steps 3, the third hop finds A already seen
        // and returns A. If steps is 0 or less, the result is null.
        for (int i = 0; i < steps && seen.add(cur); i++) {
            Map<Long, Integer> succ = transitions.get(cur);
            if (succ == null || succ.isEmpty()) break;
            Long next = succ.entrySet().stream().max(Map.Entry.comparingByValue())
                    .map(Map.Entry::getKey).orElse(null);
            if (next == null) break;
            result = next;
            cur = next;
        }
        return result;
    }

    /** Posizione predetta a quel tanto nella catena, al livello memorizzato. */
    public BlockPos predictedPos(BlockPos from, int steps) {
        Long cell = predictedCell(from, steps);
        if (cell == null) return null;
        // If the cell has no stored height, the caller's current height is used.
        return centerOf(cell, cellY.getOrDefault(cell, from.m_123342_()));
    }

    /** La cella più calpestata in assoluto (aggancio quando nemmeno la rotta sa). */
    public BlockPos mostVisited(int fallbackY) {
        // Returns null when nothing has been observed yet.
        return visits.entrySet().stream().max(Map.Entry.comparingByValue())
                .map(e -> centerOf(e.getKey(), cellY.getOrDefault(e.getKey(), fallbackY)))
                .orElse(null);
    }

    /**
     * Si arriva prima del player? Confronta i tempi stimati col path reale (lunghezza
     * / velocità contro il passo del player ~0.215 a tick), con un margine del 15%.
     * Solo se il percorso esiste per davvero.
     */
    public static boolean canReachBefore(Mob todd, Player player, BlockPos target, double toddSpeed) {
        // Returns false unless a path exists and passes the second check.
        Path path = todd.m_21573_().m_7864_(target, 0);
        if (path == null || !path.m_77403_()) return false;
        double toddDist = 0;
        BlockPos prev = todd.m_20183_();
        for (int i = 0; i < path.m_77398_(); i++) {
            BlockPos n = path.m_77396_(i);
            // The path length is the sum of straight segments, starting from the mob's current
            // position.
            toddDist += Math.sqrt(prev.m_123331_(n));
            prev = n;
        }
        // The player's distance is a straight line, with no path.
        double playerDist = Math.sqrt(player.m_20183_().m_123331_(target));
        // The 0.05 floor keeps a zero or negative speed from dividing by zero. Example: a 20-block
        // path at 0.3 takes about 67 ticks. The player's 20 blocks take about 93 ticks, and
        // 93*0.85 ≈ 79, so the result is true.
        double toddTicks = toddDist / Math.max(0.05, toddSpeed);
        double playerTicks = playerDist / 0.215;
        return toddTicks < playerTicks * 0.85;
    }

    public void save(CompoundTag tag) {
        CompoundTag data = new CompoundTag();
        ListTag rows = new ListTag();
        // Only cells with outgoing transitions are written. Visit counts and heights of other
        // cells are not saved.
        for (Map.Entry<Long, Map<Long, Integer>> e : transitions.entrySet()) {
            CompoundTag row = new CompoundTag();
            row.m_128356_("f", e.getKey());
            row.m_128405_("v", visits.getOrDefault(e.getKey(), 0));
            // 64 is written when the cell has no stored height.
            row.m_128405_("y", cellY.getOrDefault(e.getKey(), 64));
            long[] tos = new long[e.getValue().size()];
            int[] counts = new int[e.getValue().size()];
            int idx = 0;
            for (Map.Entry<Long, Integer> s : e.getValue().entrySet()) {
                tos[idx] = s.getKey();
                counts[idx] = s.getValue();
                idx++;
            }
            // "t" and "n" are parallel arrays in the same order.
            row.m_128388_("t", tos);
            row.m_128385_("n", counts);
            rows.add(row);
        }
        data.m_128365_("rows", rows);
        data.m_128405_("obs", totalObservations);
        tag.m_128365_("ToddRoute", data);
    }

    public void load(CompoundTag tag) {
        // With no saved block, the current memory is kept unchanged.
        if (!tag.m_128441_("ToddRoute")) return;
        transitions.clear();
        visits.clear();
        cellY.clear();
        CompoundTag data = tag.m_128469_("ToddRoute");
        totalObservations = data.m_128451_("obs");
        // 10 is the NBT compound tag type.
        ListTag rows = data.m_128437_("rows", 10);
        for (int i = 0; i < rows.size(); i++) {
            CompoundTag row = rows.m_128728_(i);
            long from = row.m_128454_("f");
            visits.put(from, row.m_128451_("v"));
            cellY.put(from, row.m_128451_("y"));
            long[] tos = row.m_128467_("t");
            int[] counts = row.m_128465_("n");
            Map<Long, Integer> succ = new HashMap<>();
            // If the arrays have different lengths, the extra entries are dropped.
            for (int j = 0; j < Math.min(tos.length, counts.length); j++) {
                succ.put(tos[j], counts[j]);
            }
            transitions.put(from, succ);
        }
    }

    public String debugSummary() {
        return String.format("route[celle=%d transizioni=%d osservazioni=%d]",
                visits.size(), transitions.values().stream().mapToInt(Map::size).sum(), totalObservations);
    }
}
