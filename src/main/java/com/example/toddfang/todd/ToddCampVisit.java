package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddFate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;

/**
 * Todd occasionally drops by the player's home — a bed with a roof and a
 * door, or an established camp the player built — and greets them.
 */
public final class ToddCampVisit {

    /** Game time of Todd's last home visit, per player. */
    private static final java.util.Map<java.util.UUID, Long> LAST_VISIT =
            new java.util.HashMap<>();

    /** Minimum ticks between two home visits to the same player (two
     *  in-game days). */
    private static final long COOLDOWN_TICKS = 48_000L;

    private ToddCampVisit() {}

    /** Rolls a chance for Todd to visit the player's home. */
    public static void tryVisit(ServerLevel level, ServerPlayer sp) {
        // At 85+ suspicion Todd stays away from the player's home.
        if (ToddPlayerData.getSuspicion(sp) / 10 >= 85) return;
        // No respawn position means there is no home to visit.
        BlockPos home = sp.m_8961_();
        if (home == null) return;
        // The home coordinates count only when they belong to this level.
        if (sp.m_8963_() != level.m_46472_()) return;
        // A bed has to still stand at the respawn position.
        if (!isBedAt(level, home)) return;
        // Only while the player is within 28 blocks of home.
        if (!sp.m_20183_().m_123314_(home, 28)) return;
        // The home must be a roofed house with a door, or an established
        // camp the player built themselves.
        if (!hasRoofAndDoor(level, home) && !isEstablishedCamp(level, home)) return;
        // Cooldown — has Todd visited this player's home recently?
        long now = level.m_46467_();
        // The cooldown is tracked per player UUID, e.g. a visit at tick 100,000 blocks the next
        // until tick 148,000. The map is in memory only and is emptied by clear().
        Long last = LAST_VISIT.get(sp.m_20148_());
        if (last != null && now - last < COOLDOWN_TICKS) return;
        // Small chance per call, rolled through ToddFate.
        if (!ToddFate.rollAtTime(sp, "campvisit", 0.008f)) return;
        // Skip if a Todd is already within 48 blocks.
        if (!level.m_45976_(ToddFangEntity.class, sp.m_20191_().m_82400_(48.0)).isEmpty()) return;

        // If no spot is found, nothing is recorded and the cooldown does not start.
        BlockPos spot = ToddAmbushManager.findSpawnNear(level, sp, 8, 18);
        if (spot == null) return;
        spawnVisitor(level, sp, spot, home);
        // The cooldown starts only once a visit has actually happened.
        LAST_VISIT.put(sp.m_20148_(), now);
    }

    /** True when a bed stands in the 3×3×3 around the remembered home spot. */
    private static boolean isBedAt(ServerLevel level, BlockPos home) {
        for (BlockPos p : BlockPos.m_121940_(home.m_7918_(-1, -1, -1), home.m_7918_(1, 1, 1))) {
            if (level.m_8055_(p).m_60734_() instanceof net.minecraft.world.level.block.BedBlock) return true;
        }
        return false;
    }

    /** An ESTABLISHED CAMP: a crafting table AND a furnace-type block within
     *  10 blocks (3 vertically) of the bed. Both must be player-placed, so a
     *  villager's job site or a ruin's furnace doesn't count. */
    private static boolean isEstablishedCamp(ServerLevel level, BlockPos home) {
        boolean hasCraft = false, hasFurnace = false;
        for (BlockPos p : BlockPos.m_121940_(
                home.m_7918_(-10, -3, -10), home.m_7918_(10, 3, 10))) {
            net.minecraft.world.level.block.Block b = level.m_8055_(p).m_60734_();
            // Blocks not recorded as player-placed are skipped before they are matched.
            if (!ToddPlacedBlocks.isPlayerPlaced(p)) continue;
            if (b == net.minecraft.world.level.block.Blocks.f_50091_) hasCraft = true;
            else if (b == net.minecraft.world.level.block.Blocks.f_50094_
                    || b == net.minecraft.world.level.block.Blocks.f_50620_
                    || b == net.minecraft.world.level.block.Blocks.f_50619_) hasFurnace = true;
            // Returns as soon as both have been seen, without finishing the scan.
            if (hasCraft && hasFurnace) return true;
        }
        return false;
    }

    /** True when a solid block sits within 5 above the home and a door is
     *  within 8 blocks horizontally (3 vertically). */
    private static boolean hasRoofAndDoor(ServerLevel level, BlockPos home) {
        boolean roof = false;
        // Only the column straight above the home position is checked, and the loop stops at the
        // first qualifying block.
        for (int dy = 1; dy <= 5 && !roof; dy++) {
            BlockPos above = home.m_6630_(dy);
            if (level.m_8055_(above).m_60804_(level, above)) roof = true;
        }
        if (!roof) return false;
        for (BlockPos p : BlockPos.m_121940_(
                home.m_7918_(-8, -3, -8), home.m_7918_(8, 3, 8))) {
            if (level.m_8055_(p).m_60734_() instanceof net.minecraft.world.level.block.DoorBlock) return true;
        }
        return false;
    }

    private static void spawnVisitor(ServerLevel level, ServerPlayer sp, BlockPos spot, BlockPos home) {
        ToddFangEntity todd = ToddRegistry.TODD_FANG.get().m_20615_(level);
        if (todd == null) return;
        todd.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, sp.m_146908_(), 0f);
        todd.m_6518_(level, level.m_6436_(spot), MobSpawnType.EVENT, null, null);
        todd.rememberHome(home);
        // alreadyMet is read before setMark. Its value drives the knows_home flag, the first or
        // returning greeting and the logged event.
        boolean alreadyMet = ToddPlayerData.isMet(sp);
        todd.setMark(sp);
        // A player Todd has met before now also has their home known to him.
        if (alreadyMet) ToddPlayerData.setFlag(sp, "knows_home", true);
        // Greeting picked from the visit's context (time, weather, gear,
        // base features, visit count).
        boolean realHouse = hasRoofAndDoor(level, home);
        // Bumped on every visit, including the first, and the new count chooses the visit-tier
        // lines.
        int visitCount = ToddPlayerData.bumpVisitCount(sp);
        String greeting = ToddCampDialogue.pick(level, sp, realHouse, alreadyMet, visitCount);
        todd.claimScene(1200);
        // The greeting is armed before the entity is added to the level, which happens at m_7967_.
        todd.armCampGreetingLiteral(greeting);
        todd.beginCampVisit();
        level.m_7967_(todd);
        todd.reveal(200);
        todd.setToddState(ToddFangEntity.State.WANDER);

        ToddMemory mem = ToddMemory.get(level.m_7654_());
        // The event is logged only when ToddMemory returns a store.
        if (mem != null) mem.logEvent(alreadyMet ? "camp_visit_known" : "camp_visit_first");
    }

    public static void clear() {
        LAST_VISIT.clear();
    }
}
