/*
 * Builds phrases from an entity's surroundings and substitutes them for curly-brace tags in a
 * dialogue line. interpolate is the only entry point: it calls one private helper per tag, and
 * each helper reads the entity's server level, position, biome tags, the block underneath, the day
 * time or its home position. Helpers check conditions in a fixed order, and the first match
 * decides the phrase. Where a case offers several phrasings, pick chooses one at random from a
 * single shared Random. The {nearby} helper may run a structure search over the structure registry
 * before falling back to terrain remarks.
 */
package com.example.toddfang.todd;

import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Turns Todd's current surroundings into ready-made fragments of speech, so Todd can talk about
 * {@code {place}}, {@code {nearby}}, {@code {threat}}, {@code {biome}} and so on without the
 * dialogue files hard-coding anything.
 */
public final class ToddEnvironment {

    /** Expand all the environment tags in a dialogue line, using whichever ones appear. */
    public static String interpolate(String raw, ToddFangEntity todd, ServerPlayer sp) {
        // A null line becomes empty. {player} is always replaced, while each other tag is checked
        // first so its helper, including the structure search, runs only when the tag appears.
        // String.replace swaps every occurrence, so a tag repeated in one line gets the same
        // phrase each time.
        if (raw == null) return "";
        String out = raw.replace("{player}", sp.m_36316_().getName());
        if (out.contains("{place}")) out = out.replace("{place}", placeWord(todd));
        if (out.contains("{nearby}")) out = out.replace("{nearby}", nearbyThing(todd, sp));
        if (out.contains("{threat}")) out = out.replace("{threat}", threatWord(todd, sp));
        if (out.contains("{biome}")) out = out.replace("{biome}", biomeName(todd));
        if (out.contains("{timeword}")) out = out.replace("{timeword}", timeWord(todd));
        if (out.contains("{homeword}")) out = out.replace("{homeword}", homeWord(todd, sp));
        return out;
    }

    /** A few loose words for where Todd stands, enough to build a sentence over. */
    private static String placeWord(ToddFangEntity todd) {
        // Outside a server level there is no biome or block data to read, so a fixed phrase is
        // returned.
        if (!(todd.m_9236_() instanceof ServerLevel level)) return "this place";
        BlockPos pos = todd.m_20183_();
        Holder<Biome> biome = level.m_204166_(pos);

        // Biome tags are tested in this order and the first match wins, so a biome carrying
        // several tags gets the earliest phrase. The depth and ground checks below only run when
        // no tag matched.
        if (biome.m_203656_(net.minecraft.tags.BiomeTags.f_207603_)
                || biome.m_203656_(net.minecraft.tags.BiomeTags.f_207604_)) return "this shoreline";
        if (biome.m_203656_(net.minecraft.tags.BiomeTags.f_207605_)) return "this riverbank";
        if (biome.m_203656_(net.minecraft.tags.BiomeTags.f_207606_)) return "these heights";
        if (biome.m_203656_(net.minecraft.tags.BiomeTags.f_207608_)) return "these hills";
        if (biome.m_203656_(net.minecraft.tags.BiomeTags.f_207610_)) return "this jungle";
        if (biome.m_203656_(net.minecraft.tags.BiomeTags.f_215816_)) return "this savanna";
        if (biome.m_203656_(net.minecraft.tags.BiomeTags.f_207607_)) return "these badlands";
        if (biome.m_203656_(net.minecraft.tags.BiomeTags.f_207609_)) return "these pines";
        if (biome.m_203656_(net.minecraft.tags.BiomeTags.f_207611_)) return pick("these woods", "this forest", "these trees");
        if (biome.m_203656_(net.minecraft.tags.BiomeTags.f_207612_)) return "this burning place";

        // Any position below height 40 reads as underground before the block underneath is looked
        // at.
        if (pos.m_123342_() < 40) return pick("these tunnels", "this cave", "the deep here");
        BlockState under = level.m_8055_(pos.m_7495_());
        if (under.m_60713_(net.minecraft.world.level.block.Blocks.f_49992_)) return "this sand";
        if (under.m_60713_(net.minecraft.world.level.block.Blocks.f_50127_)
                || under.m_60713_(net.minecraft.world.level.block.Blocks.f_50125_)) return "this cold";
        return pick("this stretch", "this spot", "out here");
    }

    /** The biome as a plain word, for {@code {biome}}. */
    private static String biomeName(ToddFangEntity todd) {
        if (!(todd.m_9236_() instanceof ServerLevel level)) return "the wild";
        Holder<Biome> holder = level.m_204166_(todd.m_20183_());
        net.minecraft.resources.ResourceKey<Biome> key =
                holder.m_203543_().orElse(null);
        if (key == null) return "the wild";
        // Only the path of the biome's key is used, with underscores turned to spaces, so a path
        // of snow_plains becomes "snow plains". A biome holder with no key falls back to "the
        // wild".
        String path = key.m_135782_().m_135815_();
        return path.replace('_', ' ');
    }

    /** The nearest notable structure, described simply -- used for {@code {nearby}}. */
    private static String nearbyThing(ToddFangEntity todd, ServerPlayer sp) {
        if (!(todd.m_9236_() instanceof ServerLevel level)) return "nothing worth the walk";
        // Try to find a known structure within a few chunks and describe it plainly.
        String struct = nearestStructureDesc(level, todd.m_20183_(), sp);
        // A null result means no listed structure lay within range, and terrain remarks are used
        // instead.
        if (struct != null) return struct;
        // Otherwise fall back to a terrain observation.
        BlockPos pos = todd.m_20183_();
        Holder<Biome> biome = level.m_204166_(pos);
        if (biome.m_203656_(net.minecraft.tags.BiomeTags.f_207603_)) return "open water, and nowhere to hide on it";
        if (pos.m_123342_() < 40) return "more dark, and more after that";
        if (biome.m_203656_(net.minecraft.tags.BiomeTags.f_207606_)) return "a long drop, whichever way you pick";
        return pick("trees, trees, and the odd clever thing hiding behind one",
                "not much \u2014 which is its own kind of dangerous",
                "good ground, if a man knew how to use it");
    }

    /** Structure probe; returns a short description or null. */
    private static String nearestStructureDesc(ServerLevel level, BlockPos origin, ServerPlayer sp) {
        // Map a few well-known structure ids to a readable line.
        Map<String, String> known = Map.of(
                "village", "a village",
                "pillager_outpost", "a raider's outpost",
                "mansion", "a great dark house",
                "monument", "something vast, under the water",
                "fortress", "a fortress of old brick",
                "stronghold", "stonework that goes deep",
                "ruined_portal", "a broken gateway",
                "mineshaft", "old mine workings",
                "swamp_hut", "a crooked little hut",
                "desert_pyramid", "a buried tomb of sand");

        // Every registered structure is visited, but only those whose id path contains one of the
        // known keys as a substring are searched. Any path containing "village" therefore maps to
        // "a village".
        var reg = level.m_9598_().m_175515_(
                net.minecraft.core.registries.Registries.f_256944_);
        BlockPos best = null; String bestDesc = null; double bestD2 = Double.MAX_VALUE;
        for (var entry : reg.m_6579_()) {
            String path = entry.getKey().m_135782_().m_135815_();
            String desc = null;
            for (var e : known.entrySet()) if (path.contains(e.getKey())) { desc = e.getValue(); break; }
            if (desc == null) continue;
            var structure = entry.getValue();
            try {
                // Each structure is searched on its own inside a try, so a lookup that throws
                // skips only that structure and the scan carries on.
                var found = level.m_7726_().m_8481_().m_223037_(level,
                        net.minecraft.core.HolderSet.m_205809_(reg.m_263177_(structure)),
                        origin, 6, false);
                if (found == null) continue;
                BlockPos p = found.getFirst();
                double d2 = p.m_123331_(origin);
                // d2 is a squared distance. 65536 is 256 squared, so only finds within 256 blocks
                // count, and the closest of them is kept.
                if (d2 < bestD2 && d2 < 65536) { bestD2 = d2; best = p; bestDesc = desc; }
            } catch (Exception ignored) {}
        }
        if (best == null) return null;
        String dir = direction(origin, best);
        // Gives for example "a village, east of here".
        return bestDesc + ", " + dir + " of here";
    }

    private static String direction(BlockPos from, BlockPos to) {
        int dx = to.m_123341_() - from.m_123341_();
        int dz = to.m_123343_() - from.m_123343_();
        // The direction follows whichever horizontal axis has the larger offset, and a tie goes to
        // the z axis. For dx = 10 and dz = -3 the result is "east". Identical positions give
        // "north".
        if (Math.abs(dx) > Math.abs(dz)) return dx > 0 ? "east" : "west";
        return dz > 0 ? "south" : "north";
    }

    /** What threatens in this spot right now, for {@code {threat}}. */
    private static String threatWord(ToddFangEntity todd, ServerPlayer sp) {
        if (!(todd.m_9236_() instanceof ServerLevel level)) return "anything, really";
        BlockPos pos = todd.m_20183_();
        // Depth is checked before night, so a deep position never gets the night phrases.
        if (pos.m_123342_() < 40) return pick("a wrong turn and a long fall",
                "things that hunt without eyes", "narrow ground \u2014 bad for running, good for cornering");
        Holder<Biome> biome = level.m_204166_(pos);
        if (level.m_46462_()) return pick("everything the dark sends out", "the dead, and the patient");
        if (biome.m_203656_(net.minecraft.tags.BiomeTags.f_207611_)) return pick(
                "good cover for a man who waits", "too many trees to watch at once",
                "a perfect place to be followed and never know it");
        if (biome.m_203656_(net.minecraft.tags.BiomeTags.f_207606_)) return "one shove and gravity does the rest";
        if (biome.m_203656_(net.minecraft.tags.BiomeTags.f_207603_)) return "drowning, mostly. And what's under it.";
        return pick("the usual \u2014 and the unusual, which is worse", "whatever's smart enough to look harmless");
    }

    /** The time of day as a word, for {@code {timeword}}. */
    private static String timeWord(ToddFangEntity todd) {
        // The day time is taken modulo 24000 and bucketed: 0–1999 is morning, 2000–8999 afternoon,
        // 9000–12999 dusk, and the rest night. For example, 30500 becomes 6500, which is
        // afternoon.
        long t = todd.m_9236_().m_46468_() % 24000L;
        if (t < 2000) return "morning";
        if (t < 9000) return "afternoon";
        if (t < 13000) return "dusk";
        return "the dead of night";
    }

    /** Todd's effective home as a direction, for {@code {homeword}}. */
    private static String homeWord(ToddFangEntity todd, ServerPlayer sp) {
        BlockPos home = todd.getEffectiveHome();
        // Without a home there is no direction to give, so a generic phrase is used.
        if (home == null) return "wherever it is you lay your head";
        return "that place of yours, " + direction(todd.m_20183_(), home) + " of here";
    }

    /**
     * One generator is shared by every helper. pick chooses uniformly among its arguments and
     * needs at least one, since nextInt(0) throws.
     */
    private static final Random RNG = new Random();
    private static String pick(String... v) { return v[RNG.nextInt(v.length)]; }

    /**
     * Only static helpers are offered, so no instances are made.
     */
    private ToddEnvironment() {}
}
