package com.example.toddfang.todd;

import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Todd's verbal habits, laid over a bark after its variant is picked: now and then an opener
 * ("Heyhey.", "Alrighty.") or a tag before the last stop (", ya know", ", buddy"). Every draw comes
 * from the caller's Random, so a replayable key gives the same line for the same seed. Terse keys
 * (strikes, hunts, monster lines) are left exactly as written.
 */
public final class ToddVoice {
    private static final String[] OPENERS = { "Heyhey. ", "Alrighty. ", "Dear oh dear. ", "Hm. ", "Well now. " };
    private static final String[] TAGS = { ", ya know", ", buddy", ", friend" };
    /** Out of 100: how often a line gets a habit at all. */
    private static final int HABIT_CHANCE = 35;
    private static final String[] PLACEHOLDERS = { "{player}", "{place}", "{threat}", "{nearby}", "{timeword}", "{homeword}" };

    /** Strikes, hunts and the monster's lines are clipped: no habits there. */
    private static boolean isTerse(String key) {
        return key == null || key.startsWith("hunt") || key.contains("strike") || key.contains("attack")
                || key.contains("monster") || key.contains("transform") || key.contains("legcut")
                || key.contains("execution");
    }

    /** Never null or empty; placeholders are only moved along, never cut. */
    public static String vary(String raw, String key, Random rng) {
        if (raw == null || raw.isBlank()) return "...";
        if (isTerse(key)) return raw;
        int roll = rng.nextInt(100);
        if (roll >= HABIT_CHANCE) return raw;
        String lower = raw.toLowerCase(Locale.ROOT);
        if (roll % 2 == 0) {
            String opener = OPENERS[rng.nextInt(OPENERS.length)];
            // A line that already opens with a habit keeps its own.
            for (String o : OPENERS) if (lower.startsWith(o.substring(0, o.length() - 2).toLowerCase(Locale.ROOT))) return raw;
            return opener + raw;
        }
        String tag = TAGS[rng.nextInt(TAGS.length)];
        if (lower.contains(tag.substring(2))) return raw;
        // The tag goes before the closing run of stops, or at the end with a full stop of its own.
        int end = raw.length();
        while (end > 0 && ".!?…".indexOf(raw.charAt(end - 1)) >= 0) end--;
        if (end == 0) return raw;
        return end == raw.length() ? raw + tag + "." : raw.substring(0, end) + tag + raw.substring(end);
    }

    /** @return one message per broken promise, empty = the voice behaves */
    public static List<String> selfCheck() {
        String line = "Say, {player}, the {place} by {nearby} at {timeword} is no {homeword} with {threat} about.";
        boolean varied = false;
        for (int seed = 0; seed < 200; seed++) {
            String a = vary(line, "camp.greet", new Random(seed));
            if (!a.equals(vary(line, "camp.greet", new Random(seed))))
                return List.of("la voce non e' deterministica per il seme " + seed);
            for (String ph : PLACEHOLDERS)
                if (!a.contains(ph)) return List.of("la voce ha perso il segnaposto " + ph + ": " + a);
            if (!vary(line, "theory.monster.strike", new Random(seed)).equals(line)
                    || !vary(line, "hunt.open", new Random(seed)).equals(line))
                return List.of("la voce ha toccato una battuta secca");
            if (vary("", "camp.greet", new Random(seed)).isEmpty())
                return List.of("la voce ha restituito una battuta vuota");
            varied |= !a.equals(line);
        }
        return varied ? List.of() : List.of("la voce non aggiunge mai le sue abitudini");
    }

    private ToddVoice() {}
}
