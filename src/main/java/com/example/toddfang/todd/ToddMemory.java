package com.example.toddfang.todd;

import com.example.toddfang.ToddFangMod;

import java.io.File;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Memoria del Todd per-mondo, salvata in todd_fang_memory.dat nella cartella
 * del mondo. Traccia:
 *   - assenza (absentUntilDay);
 *   - istinto: visite accumulate per chunk;
 *   - pressione: sale con gli eventi e decade di un punto al giorno di gioco;
 *   - schemi di morte: contatori per chiave, riutilizzabili;
 *   - un log sintetico degli eventi (solo in memoria, non scritto su file).
 */
public class ToddMemory {

    /**
     * One shared instance: init replaces it, and shutdown saves it and then clears it.
     */
    private static ToddMemory INSTANCE;
    private final File file;

    private long absentUntilDay = -1;
    private CompoundTag instinct = new CompoundTag();   // chiave chunk -> visite (densita', non tempo)
    private int pressure = 0;
    private long pressureDay = -1;
    private CompoundTag deathPatterns = new CompoundTag(); // key -> conteggio, riutilizzabile
    private final StringBuilder log = new StringBuilder(); // lista sintetica, non storia

    private ToddMemory(MinecraftServer server) {
        this.file = new File(server.m_129843_(LevelResource.f_78182_).toFile(), "todd_fang_memory.dat");
        load();
    }

    public static void init(MinecraftServer server) {
        INSTANCE = new ToddMemory(server);
    }

    @Nullable
    public static ToddMemory get(@Nullable MinecraftServer server) {
        // The same instance is returned whatever server is passed; it is null before init and
        // after shutdown.
        return INSTANCE;
    }

    public static void shutdown() {
        if (INSTANCE != null) INSTANCE.save();
        INSTANCE = null;
    }

    // --- assenza ---
    public void setAbsentUntilDay(long day) {
        // Absence can only be extended here. Only wipe() brings it back to -1.
        absentUntilDay = Math.max(absentUntilDay, day);
        save();
    }
    public long getAbsentUntilDay() { return absentUntilDay; }

    // --- istinto: residenza accumulata (densita'), non un tempo preciso ---
    public void bumpInstinct(long chunkKey) {
        String k = Long.toString(chunkKey);
        int n = instinct.m_128451_(k) + 1;
        instinct.m_128405_(k, Math.min(n, 50));
        save();
    }
    public int getInstinct(long chunkKey) {
        return instinct.m_128451_(Long.toString(chunkKey));
    }

    // --- pressione: decade di un punto al giorno di gioco ---
    public void bumpPressure(long today) {
        decayPressure(today);
        pressure = Math.min(pressure + 1, 20);
        save();
    }
    public int getPressure(long today) {
        decayPressure(today);
        return pressure;
    }
    private void decayPressure(long today) {
        // The first call only anchors the day without decaying. Example: pressure 5 anchored on
        // day 10 and read on day 13 gives 2.
        if (pressureDay < 0) { pressureDay = today; return; }
        long elapsed = today - pressureDay;
        if (elapsed > 0) {
            // A day earlier than the anchor leaves both pressure and the anchor unchanged.
            pressure = Math.max(0, pressure - (int) elapsed);
            pressureDay = today;
        }
    }

    // --- schemi di morte riutilizzabili ---
    public void recordDeathPattern(String key) {
        deathPatterns.m_128405_(key, Math.min(deathPatterns.m_128451_(key) + 1, 50));
        save();
    }
    public int getDeathPattern(String key) {
        return deathPatterns.m_128451_(key);
    }

    // --- log sintetico degli eventi ---
    public void logEvent(String s) {
        log.append(s).append('\n');
        // Past 16000 characters the oldest 8000 are dropped, which can cut an entry in half.
        if (log.length() > 16000) log.delete(0, 8000); // non cresce all'infinito
        save();
    }
    /** Contenuto del log degli eventi. */
    public String dumpLog() {
        return log.toString();
    }

    /** Azzera tutta la memoria. */
    public void wipe() {
        absentUntilDay = -1;
        instinct = new CompoundTag();
        pressure = 0;
        pressureDay = -1;
        deathPatterns = new CompoundTag();
        log.setLength(0);
        save();
    }

    /**
     * Every mutator calls this, so each change rewrites the whole file. A failure only logs a
     * warning and the in-memory state stays as it is.
     */
    public void save() {
        try {
            CompoundTag tag = new CompoundTag();
            tag.m_128356_("absentUntilDay", absentUntilDay);
            tag.m_128365_("instinct", instinct);
            tag.m_128405_("pressure", pressure);
            tag.m_128356_("pressureDay", pressureDay);
            tag.m_128365_("deathPatterns", deathPatterns);
            NbtIo.m_128944_(tag, file);
        } catch (Exception e) {
            ToddFangMod.LOGGER.warn("[RBD][Todd] salvataggio memoria fallito: {}", e.getMessage());
        }
    }

    private void load() {
        try {
            if (!file.exists()) return;
            CompoundTag tag = NbtIo.m_128937_(file);
            absentUntilDay = tag.m_128441_("absentUntilDay") ? tag.m_128454_("absentUntilDay") : -1L;
            // If reading fails partway, fields assigned before the failure keep their loaded
            // values and the rest keep defaults.
            instinct = tag.m_128469_("instinct");
            pressure = tag.m_128451_("pressure");
            pressureDay = tag.m_128441_("pressureDay") ? tag.m_128454_("pressureDay") : -1L;
            deathPatterns = tag.m_128469_("deathPatterns");
        } catch (Exception e) {
            ToddFangMod.LOGGER.warn("[RBD][Todd] caricamento memoria fallito: {}", e.getMessage());
        }
    }
}
