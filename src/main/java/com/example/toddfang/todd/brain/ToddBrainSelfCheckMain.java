/*
 * Runs every brain self-check and reports the result on standard output: an empty failure list
 * prints one success line, otherwise each failure is listed.
 */
package com.example.toddfang.todd.brain;

import java.util.List;

/** Entry point del self-check: esce con errore se il cervello sbaglia. */
public final class ToddBrainSelfCheckMain {
    public static void main(String[] args) {
        List<String> fails = ToddBrainSelfCheck.run();
        if (fails.isEmpty()) {
            System.out.println("Self-check del cervello: tutto a posto.");
            return;
        }
        System.out.println("Self-check FALLITO (" + fails.size() + "):");
        for (String f : fails) System.out.println("  - " + f);
        // Exit code 1 lets a calling script or build detect any failure.
        System.exit(1);
    }

    private ToddBrainSelfCheckMain() {}
}
