package com.example.toddfang.todd;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Data-driven customization for the Lost Traveler: names and skins.
 *
 * <p>Config files live in {@code <instance>/config/todd_npc/}:
 * <ul>
 *   <li>{@code skin_N.png} — skins counted from {@code skin_0} upward while present. None ⇒ the
 *       bundled skins are used.</li>
 *   <li>{@code names.txt} — one name per line. Missing ⇒ the default names are written out for you to edit.</li>
 * </ul>
 */
public final class ToddNpcConfig {

    /** Number of skins bundled with the mod, used when no config skins exist. */
    public static final int BUNDLED_SKINS = 4;

    /** Names bundled with the mod. */
    private static final List<String> DEFAULT_NAMES = List.of(
        "MarbleFinch", "RustyKettle482",  "Pell3391",  "HollowRiver", "Qurn",      "Tessaly",      "Zelkova",
        "Aethelgard",   "VeloCity",    "Luminares", "KitsuneSky",  "BlazeBound", "EmberHeart",    "ZephyrWind",
        "FrostByte",    "EchoPulse",   "NebulaVibe","NovaStrike",  "LunarAspect","CosmicDrift",   "ShadowVeil",
        "MysticFlow",   "IronClad",    "SteelForge", "StoneCutter","WoodLurk",   "DeepCave",    "BlockSmith",
        "RedstonePro",  "ObsidianWall","DiamondDust","NetherRun",  "EnderWalk",  "VoidDweller", "SkyBound",
        "OceanPearl",   "CoralReef",   "AquaMarine", "TideWave",   "StormChaser","ThunderBolt","GaleForce",
        "Blizzard",     "Avalanche",   "GlacierMelt","TundraWolf", "ArcticFox",  "SnowFlake",  "FrostBite",
        "PyroTechnic",  "Inferno",     "MagmaFlow",  "LavaSurfer", "CinderSmoke","AshFall",    "Volcano",
        "GeoMancer",    "TerraForm",   "EarthQuake", "MudSlide",   "DustDevil",  "SandStorm",  "DesertMirage",
        "OasisGreen",   "JungleVine",  "BambooStick","FernLeaf",   "MossStone",  "IvyClimb",   "SpruceWood",
        "BirchBark",    "OakLeaf",     "DarkOak",    "Acacia",     "Mangrove",   "CherryBlossom","PetalFall",
        "FloralVibe",   "Meadow",      "ValleyLow",  "MountainPeak","CliffHanger","CanyonDeep", "RavineRun",
        "CavernDark",   "Spelunker",   "OreFinder",  "GoldRush",   "IronWill",   "CoalDust",   "LapisBlue",
        "EmeraldGreen","QuartzCrystal","GlowStone",  "ShroomLight","Netherite"
    );

    /**
     * Starts as the defaults so randomName has names even if load fails partway. Only a non-empty
     * names.txt replaces the list, and it replaces it wholesale.
     */
    private static List<String> names = new ArrayList<>(DEFAULT_NAMES);
    private static int configSkinCount = 0;
    private static boolean loaded = false;

    /** Loads names/skins config (idempotent). Called lazily by the accessors. */
    public static synchronized void load() {
        // Every accessor calls this, so after the first call it is only a flag check under the
        // lock.
        if (loaded) return;
        // Set before any I/O. A load that hits an IOException (swallowed below) is never retried,
        // so whatever names and skin count were set by then stay for the session.
        loaded = true;
        try {
            Path dir = dir();
            Files.createDirectories(dir);
            // names.txt: bootstrap with defaults, otherwise read (editable, overrides defaults).
            Path namesFile = dir.resolve("names.txt");
            if (!Files.exists(namesFile)) {
                // First run writes the defaults out for editing and keeps the in-memory defaults.
                Files.write(namesFile, DEFAULT_NAMES);
            } else {
                List<String> loadedNames = new ArrayList<>();
                for (String line : Files.readAllLines(namesFile)) {
                    String t = line.trim();
                    // Blank and whitespace-only lines are dropped. Duplicates are kept, so a name
                    // listed twice is drawn twice as often.
                    if (!t.isEmpty()) loadedNames.add(t);
                }
                // A file with no usable lines leaves the current list in place rather than
                // emptying it.
                if (!loadedNames.isEmpty()) names = loadedNames;
            }
            // Skins: count skin_0..skin_N while present. If none, the bundled set is the default.
            int n = 0;
            while (Files.exists(dir.resolve("skin_" + n + ".png"))) n++;
            // Counting stops at the first gap: skin_0, skin_1, skin_3 gives 2, and no skin_0 gives
            // 0 whatever higher files exist.
            configSkinCount = n;
        } catch (IOException ignored) {}
    }

    public static String randomName(Random rng) {
        load();
        // The shown code only ever assigns non-empty lists, so the fallback name is a guard rather
        // than a normal path.
        return names.isEmpty() ? "Traveler" : names.get(rng.nextInt(names.size()));
    }

    /** Skin index range the spawner may draw from. */
    public static int totalSkins() {
        load();
        // Config PNGs, when present, replace the bundled set.
        return configSkinCount > 0 ? configSkinCount : BUNDLED_SKINS;
    }

    /** True when this skin index comes from a config-folder PNG (vs bundled). */
    public static boolean isConfigSkin(int idx) {
        load();
        // With no config skins every index is bundled. Otherwise indices below the count are
        // config PNGs; no lower bound is checked.
        return configSkinCount > 0 && idx < configSkinCount;
    }

    public static Path configDir() { return dir(); }

    private static Path dir() { return FMLPaths.CONFIGDIR.get().resolve("todd_npc"); }

    private ToddNpcConfig() {}
}
