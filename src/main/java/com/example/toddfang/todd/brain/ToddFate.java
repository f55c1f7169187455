package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddPlayerData;

import java.util.List;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * Il destino: l'alea di Todd come FUNZIONE dei dati del player, non come flusso.
 *
 * Il seme di Todd lo generiamo noi, alla prima richiesta per il player,
 * e lo salviamo nel player data.
 *
 * Schema keyed, non uno stream unico: ogni evento nella vita del player ha
 * il SUO stream derivato da (seme, chiave evento, numero di occorrenza), e
 * gli stream non si consumano l'un l'altro.
 */
public final class ToddFate {
    /** NBT del player: seme di Todd. */
    private static final String SEED_KEY = "fateSeed";
    /** Prefisso dei contatori di occorrenza per chiave evento. */
    private static final String COUNT_PREFIX = "fc_";
    /** Ampiezza della finestra di tempo: 200 tick = 10 s. */
    private static final long WINDOW = 200L;

    private ToddFate() {}

    /** Seme di Todd di questo player; alla prima chiamata nasce dall'UUID e dal tempo. */
    public static long seedOf(Player player) {
        CompoundTag tag = ToddPlayerData.get(player);
        // 0 means no seed has been stored yet.
        long seed = tag.m_128454_(SEED_KEY);
        if (seed == 0) {
            // Bit alti dell'UUID mescolati col tempo di gioco
            seed = player.m_20148_().getMostSignificantBits()
                    ^ (player.m_9236_().m_46467_() * -7046029254386353131L);
            // 0 is reserved for "unset"; storing it would regenerate the seed on every call.
            if (seed == 0) seed = 1;
            tag.m_128356_(SEED_KEY, seed);
            ToddPlayerData.put(player, tag);
        }
        return seed;
    }

    /**
     * Prossimo stream dell'evento: consuma un'occorrenza e la scrive nel
     * player data.
     */
    public static Random rngFor(Player player, String eventKey) {
        CompoundTag tag = ToddPlayerData.get(player);
        // Each event key has its own counter, for example "fc_camp.greet".
        String countKey = COUNT_PREFIX + eventKey;
        int count = tag.m_128451_(countKey);
        // Reads the counter before incrementing, so the first call uses occurrence 0, the same
        // value peekFor sees.
        tag.m_128405_(countKey, count + 1);
        ToddPlayerData.put(player, tag);
        return new Random(mix(seedOf(player), eventKey.hashCode(), count));
    }

    /** Stream della PROSSIMA occorrenza, senza consumarla. */
    public static Random peekFor(Player player, String eventKey) {
        CompoundTag tag = ToddPlayerData.get(player);
        // Does not write the counter, so the next rngFor for this key yields the same stream.
        return new Random(mix(seedOf(player), eventKey.hashCode(),
                tag.m_128451_(COUNT_PREFIX + eventKey)));
    }

    /** Sceglie una variante dalla lista, con lo stream dell'evento. */
    public static <T> T pick(Player player, String eventKey, List<T> options) {
        // An empty list returns null without consuming an occurrence.
        if (options.isEmpty()) return null;
        return options.get(rngFor(player, eventKey).nextInt(options.size()));
    }

    /** Tira un dado di probabilita' con lo stream dell'evento (consuma un'occorrenza). */
    public static boolean roll(Player player, String eventKey, float chance) {
        // Since nextFloat() is in [0, 1), a chance of 0 or less never succeeds and a chance of 1
        // or more always does, yet an occurrence is consumed either way.
        return rngFor(player, eventKey).nextFloat() < chance;
    }

    /**
     * Dado legato al tempo di gioco (finestre di WINDOW tick): stesso esito
     * dentro la stessa finestra, senza consumare occorrenze.
     */
    public static boolean rollAtTime(Player player, String eventKey, float chance) {
        // Ticks 0-199 fall in window 0 and 200-399 in window 1; the mask keeps the window a
        // non-negative int.
        long window = player.m_9236_().m_46468_() / WINDOW;
        long h = mix(seedOf(player), eventKey.hashCode(), (int) (window & 0x7FFFFFFFL));
        return new Random(h).nextFloat() < chance;
    }

    /** {@link #rollAtTime} in versione stream: stabile dentro la finestra. */
    public static Random rngAtTime(Player player, String eventKey) {
        long window = player.m_9236_().m_46468_() / WINDOW;
        return new Random(mix(seedOf(player), eventKey.hashCode(), (int) (window & 0x7FFFFFFFL)));
    }

    /** Mixer a tre vie: seme, chiave evento, occorrenza. */
    private static long mix(long seed, int keyHash, int occurrence) {
        long h = seed;
        // Masking keeps a negative hashCode from sign-extending into the high bits.
        h ^= ((long) keyHash & 0xffffffffL) * -4658895280553007687L;
        h ^= ((long) occurrence + 1) * -7723592293110705685L;
        h ^= h >>> 31;
        h *= -7046029254386353131L;
        h ^= h >>> 29;
        // Never returns 0.
        return h == 0 ? 1 : h;
    }

    /** Riassunto di debug: parte alta del seme e numero di eventi con contatore. */
    public static String debugSummary(Player player) {
        if (player == null) return "-";
        CompoundTag tag = ToddPlayerData.get(player);
        int events = 0;
        // Counts distinct event keys that have a counter, not the total number of occurrences.
        for (String k : tag.m_128431_()) if (k.startsWith(COUNT_PREFIX)) events++;
        return String.format("seme=%08X eventi=%d",
                (int) (seedOf(player) >>> 32), events);
    }
}
