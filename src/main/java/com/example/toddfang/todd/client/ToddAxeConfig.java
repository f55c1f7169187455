package com.example.toddfang.todd.client;

import java.util.Locale;

/**
 * Parametri LIVE della trasformazione dell'ascia (ToddAxeLayer), con
 * valori di default fissi. I comandi /toddaxe li modificano per
 * calibrare il posizionamento dal vivo e stampare i valori (code/show)
 * da rimettere nel layer.
 */
public final class ToddAxeConfig {

    // Valori di default: se il comando /toddaxe non viene mai usato, il
    // rendering usa esattamente questi numeri.
    public static float x = 0.30f;
    /**
     * Defaults are repeated in reset(); change both together or reset will restore different
     * numbers.
     */
    public static float y = 1.05f;
    public static float z = -0.03f;
    public static float rotZ = 185f;
    public static float rotX = 192f;
    public static float rotY = 92f;
    public static float scale = 0.75f;

    private ToddAxeConfig() {}

    public static void reset() {
        x = 0.30f; y = 1.05f; z = -0.03f;
        rotZ = 185f; rotX = 192f; rotY = 92f;
        scale = 0.75f;
    }

    /** Riga compatta x/y/z + rotazioni + scala per i comandi. */
    public static String summary() {
        // Shows three decimals for offsets and scale and one for degrees, e.g. the defaults print
        // as x=0.300 ... rotZ=185.0 ... scale=0.750.
        return String.format("x=%.3f y=%.3f z=%.3f | rotZ=%.1f rotX=%.1f rotY=%.1f | scale=%.3f",
            x, y, z, rotZ, rotX, rotY, scale);
    }

    /** Blocco Java pronto da incollare al posto delle translate/mulPose del layer. */
    public static String asCode() {
        // Rotations are printed in Z, X, Y order, the same order ToddAxeLayer applies them. Scale
        // is repeated for all three axes.
        return String.format(Locale.ROOT,
            "pose.translate(%.3fF, %.3fF, %.3fF);%n"
            + "pose.mulPose(Axis.ZP.rotationDegrees(%.1fF));%n"
            + "pose.mulPose(Axis.XP.rotationDegrees(%.1fF));%n"
            + "pose.mulPose(Axis.YP.rotationDegrees(%.1fF));%n"
            + "pose.scale(%.3fF, %.3fF, %.3fF);",
            x, y, z, rotZ, rotX, rotY, scale, scale, scale);
    }
}
