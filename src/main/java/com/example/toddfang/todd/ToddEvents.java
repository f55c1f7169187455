package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddHome;
import com.example.toddfang.todd.brain.ToddLies;
import com.example.toddfang.todd.brain.ToddTheory;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Assorted world events that don't belong to any single sub-system: block
 * tracking, true-death capture, server lifecycle, and the periodic deep-ambush
 * / trap roll. Each handler delegates to the relevant utility class.
 */
@Mod.EventBusSubscriber(modid = "toddfang")
public final class ToddEvents {

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        ToddMemory.init(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // These classes keep static state that would otherwise carry into the next server started
        // in the same JVM. Any new subsystem holding static per-server state needs its clear call
        // here.
        ToddMemory.shutdown();
        ToddPlacedBlocks.clear();
        ToddHome.clear();
        ToddTrapRegistry.clear();
        ToddHeyTodd.clear();
        ToddExecution.clear();
        ToddBandagedReturn.clear();
        ToddCampVisit.clear();
        ToddDebug.clear();
        ToddEncounter.clear();
        ToddDamageGrace.clear();
        ToddOpportunity.clear();
        ToddKatya.clear();
        ToddInstinct.clear();
        ToddFavor.clear();
        ToddCaveEncounter.clear();
        ToddDistantWatcher.clear();
        ToddZombieScrap.clear();
        ToddForcedTalk.clear();
        ToddCaught.clear();
        ToddLies.clear();
        ToddDialogue.clear();
        deepAmbushTimer = 0;
        oppTimer = 0;
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Only placements by players on the server side are recorded.
        if (event.getEntity() instanceof Player && event.getLevel() instanceof Level lvl
                && !lvl.f_46443_) {
            ToddPlacedBlocks.record(lvl, event.getPos());
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Forgotten for every break, whoever or whatever breaks the block.
        ToddPlacedBlocks.forget(event.getPos());
        if (event.getPlayer() instanceof ServerPlayer sp
                && event.getLevel() instanceof ServerLevel sl) {
            // Only the first Todd found marking the breaker hears the noise; the return stops the
            // search there. He hears it with range 28 inside a 30-block search box.
            for (ToddFangEntity todd : sl.m_45976_(ToddFangEntity.class,
                    sp.m_20191_().m_82400_(30.0))) {
                if (sp.m_20148_().equals(todd.getMarkUuid())) {
                    todd.onHeardNoise(event.getPos(), 28.0);
                    return;
                }
            }
        }
    }

    /**
     * Every announced advancement a met player earns raises Todd's suspicion a little,
     * capped at 650. A nearby Todd marking the player takes the gain directly and may
     * remark on it; otherwise the stored value is updated.
     */
    @SubscribeEvent
    public static void onAdvancement(net.minecraftforge.event.entity.player.AdvancementEvent.AdvancementEarnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp) || sp.m_9236_().f_46443_) return;
        var adv = event.getAdvancement();
        var display = adv.m_138320_();
        if (display == null || !display.m_14996_()) return;
        if (!ToddPlayerData.isMet(sp)) return;
        // Once he's maxed out on suspicion he stops bothering.
        int current = ToddPlayerData.getSuspicion(sp);
        if (current >= 650) return;
        String advName = display.m_14977_().getString();
        // nextInt(41) yields 0-40, so the gain is 40-80 milli.
        int gainMilli = 40 + sp.m_217043_().m_188503_(41);   // 0.04 - 0.08
        // Clamped at 650: at current 630 with a roll of 70, newVal is 650 and only 20 is applied.
        int newVal = Math.min(650, current + gainMilli);
        int applied = newVal - current;
        List<ToddFangEntity> todds = sp.m_284548_().m_45976_(ToddFangEntity.class,
                sp.m_20191_().m_82400_(96.0));
        boolean syncedToEntity = false;
        // Only the first marking Todd within 96 blocks takes the gain.
        for (ToddFangEntity todd : todds) {
            if (!sp.m_20148_().equals(todd.getMarkUuid())) continue;
            todd.addSuspicionMilli(applied, "advancement:" + advName);
            syncedToEntity = true;
            // Deadpan remark occasionally.
            if (sp.m_217043_().m_188501_() < 0.5f) ToddDialogue.bark(todd, sp, "feat.witnessed");
            break;
        }
        // Exactly one of the entity or the stored player value is updated here, never both.
        if (!syncedToEntity) {
            ToddPlayerData.setSuspicion(sp, newVal);
        }
        ToddMemory mem = ToddMemory.get(sp.m_20194_());
        // Logs the applied amount, which can be smaller than the roll after clamping.
        if (mem != null) mem.logEvent("advancement_suspicion+" + applied);
    }

    /* Player died to true death — clear pin, record pressure event */
    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.LOWEST, receiveCanceled = true)
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Registered at lowest priority with receiveCanceled, so this runs after other handlers
        // and even when the death was cancelled.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_9236_().f_46443_) return;

        // Always clear the execution pin
        ToddExecution.clearPin(player.m_20148_());
        // Clear per-player state in the other subsystems.
        ToddHeyTodd.clearFor(player.m_20148_());
        ToddKatya.clearFor(player.m_20148_());
        ToddFavor.clearFor(player.m_20148_());
        // Let his instinct record this death.
        ToddInstinct.recordDeath(player);

        // Pressure event in memory
        if (ToddPlayerData.isMet(player)) {
            ToddMemory mem = ToddMemory.get(player.m_20194_());
            if (mem != null) {
                // Day index from day time: 50000 gives day 2, so each day keeps its own pressure
                // count.
                long today = player.m_284548_().m_46468_() / 24000L;
                mem.bumpPressure(today);
                // Remember how the player died, so he can learn the pattern.
                mem.recordDeathPattern(classifyDeath(player));
            }
        }

        // Damage-grace period after death.
        ToddDamageGrace.grant(player.m_20148_(), 120);

        // Nearby Todds marking this player drop their target and step back
        // from HUNT to STALK.
        for (ToddFangEntity todd : player.m_284548_().m_45976_(
                ToddFangEntity.class, player.m_20191_().m_82400_(48.0))) {
            if (player.m_20148_().equals(todd.getMarkUuid())) {
                // The target is dropped for every marking Todd in range. Only HUNT steps down to
                // STALK; other states are kept.
                todd.m_6710_(null);
                if (todd.getToddState() == ToddFangEntity.State.HUNT) {
                    todd.setToddState(ToddFangEntity.State.STALK);
                }
            }
        }
        if (player.getPersistentData().m_128441_("RBD_Checkpoint")) {
            // Full dialogue reset after death in checkpoint save
            ToddDialogue.resetConversation(player.m_20148_());
        }
    }

    /**
     * Adds a rare Katya's Tie roll to every chest loot table except village ones.
     */
    @SubscribeEvent
    public static void onLootLoad(LootTableLoadEvent event) {
        String path = event.getName().m_135815_();
        // Only chest tables qualify. Any chest path containing "village" anywhere is skipped.
        if (!path.startsWith("chests/")) return;
        // Never in village chests.
        if (path.contains("village")) return;
        // One extra roll: the tie with weight 2 against 198 for nothing.
        LootPool pool = LootPool.m_79043_()
                .m_165133_(ConstantValue.m_165692_(1.0f))
                .m_79076_(LootItem.m_79579_(ToddItems.KATYA_TIE.get()).m_79707_(2))
                .m_79076_(EmptyLootItem.m_79533_().m_79707_(198))
                .name("toddfang_katya_tie")
                .m_79082_();
        // A separate pool leaves the table's own rolls untouched. The tie comes up in 2 of 200
        // generations, i.e. 1%.
        event.getTable().addPool(pool);
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        ToddCommands.register(event.getDispatcher());
        ToddNpcCommands.register(event.getDispatcher());
    }

    /**
     * Stop iron golems from targeting Todd unless he is hunting a player.
     */
    @SubscribeEvent
    public static void onGolemTargeting(LivingChangeTargetEvent event) {
        if (!(event.getNewTarget() instanceof ToddFangEntity todd)) return;
        // Only iron golem targeting of Todd is cancelled; other mobs may still target him.
        if (!(event.getEntity() instanceof net.minecraft.world.entity.animal.IronGolem)) return;
        boolean attackingAPlayer = todd.getToddState() == ToddFangEntity.State.HUNT
                && todd.m_5448_() instanceof net.minecraft.world.entity.player.Player;
        if (!attackingAPlayer) {
            event.setCanceled(true);
        }
    }

    /**
     * While the player has the bleed effect, small heals are cancelled. Strong or
     * effect-driven heals seen by a nearby Todd count as unnatural healing.
     */
    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        // --- Poisoned-iron bleed ---
        if (sp.m_21023_(ToddItems.BLEED.get())) {
            // Block small heals.
            if (event.getAmount() <= 1.5F) event.setCanceled(true);
        }

        // A heal cancelled above still counts as unnatural if one of the effects is active.
        if (sp.m_9236_().f_46443_) return;
        boolean magic = sp.m_21023_(net.minecraft.world.effect.MobEffects.f_19605_)
                || sp.m_21023_(net.minecraft.world.effect.MobEffects.f_19617_)
                || event.getAmount() >= 3.0F;
        if (!magic) return;
        for (ToddFangEntity todd : ((ServerLevel) sp.m_9236_()).m_45976_(
                ToddFangEntity.class, sp.m_20191_().m_82400_(16.0))) {
            // Any Todd with line of sight counts, marking or not, except a werewolf one.
            if (todd.m_142582_(sp) && !todd.isWerewolf()) {
                todd.observe(ToddTheory.Evidence.HEALED_UNNATURALLY);
            }
        }
    }

    /**
     * A single hit of at least half the player's max health that the player
     * survives is noted by every nearby Todd that can see them.
     */
    @SubscribeEvent
    public static void onLivingDamage(net.minecraftforge.event.entity.living.LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp) || sp.m_9236_().f_46443_) return;
        // The hit must be at least half max health: with max 20, a hit of 10 or more.
        if (event.getAmount() < sp.m_21233_() * 0.5F) return;
        // Ending at exactly 0 health counts as lethal, not as a survival.
        if (sp.m_21223_() - event.getAmount() <= 0) return;   // that killed us -- not a survival
        for (ToddFangEntity todd : ((ServerLevel) sp.m_9236_()).m_45976_(
                ToddFangEntity.class, sp.m_20191_().m_82400_(24.0))) {
            if (todd.m_142582_(sp)) {
                todd.observe(ToddTheory.Evidence.SURVIVED_LETHAL);
            }
        }
    }

    private static int deepAmbushTimer = 0;
    private static int oppTimer = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The END phase only, so all of this runs once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        ToddDialogue.tickScheduler();
        ToddDialogue.tickQueues();
        // Per-tick updates for the timed subsystems.
        MinecraftServer srv = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        if (srv != null) {
            ToddExecution.tick(srv);
            ToddDebug.tick(srv);
            ToddDamageGrace.tick();
            ToddHeyTodd.tick(srv);
            ToddKatya.tick(srv);
            ToddFavor.tick(srv);
            ToddDistantWatcher.tick(srv);
            ToddZombieScrap.tick(srv);
            ToddCaught.tick(srv);
            ToddBandagedReturn.tick(srv);
            // Trap-tripwire check.
            for (ServerPlayer p : srv.m_6846_().m_11314_()) {
                ToddTrapRegistry.checkPlayer(p);
            }
            // Opportunity sampler every 10 ticks.
            if (++oppTimer >= 10) {
                oppTimer = 0;
                for (ServerPlayer p : srv.m_6846_().m_11314_()) {
                    if (p.m_9236_() instanceof ServerLevel lvl) {
                        ToddOpportunity.tick(lvl, p);
                        ToddOpportunity.ensureStalkerNear(lvl, p);
                        // His instinct may send him to lurk where the player has died before.
                        ToddInstinct.tryLurkInHotspot(lvl, p);
                    }
                }
            }
        }
        // The counter advances every tick even with no server. Everything below runs once per 200
        // ticks, the "10s window" at 20 ticks per second.
        if (++deepAmbushTimer < 200) return;
        deepAmbushTimer = 0;

        MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks
                .getCurrentServer();
        if (server == null) return;

        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (!(p.m_9236_() instanceof ServerLevel lvl)) continue;
            ToddAmbushManager.tryDeepAmbush(lvl, p, false);
            ToddAmbushManager.tryFrequentHunt(lvl, p);
            ToddPresence.leaveTrace(lvl, p);
            ToddCampVisit.tryVisit(lvl, p); // opportunistic camp visit
            ToddEncounter.tryEncounter(lvl, p);
            ToddCaveEncounter.tryEncounter(lvl, p);
            ToddDistantWatcher.tryStart(lvl, p);
            ToddZombieScrap.tryStart(lvl, p);
            ToddForcedTalk.tryForce(lvl, p);
            // --- Paranoia / sleep threats (only if a stalker is nearby) ---
            {
                // This is the first Todd the search returns, not necessarily the nearest or one
                // marking this player.
                ToddFangEntity nearTodd = (ToddFangEntity) lvl.m_45976_(
                        ToddFangEntity.class, p.m_20191_().m_82400_(40.0))
                        .stream().findFirst().orElse(null);
                if (nearTodd != null && nearTodd.m_6084_()) {
                    if (p.m_5803_()) {
                        ToddParanoiaEvents.tryDoorOpenWhileSleeping(nearTodd, p);
                    } else {
                        ToddParanoiaEvents.tryPeek(nearTodd, p);
                    }
                }
            }
            // --- Lost traveler trap (cave-only, rare) ---
            if (p.m_20183_().m_123342_() < 50
                    && lvl.m_45517_(net.minecraft.world.level.LightLayer.SKY, p.m_20183_()) < 6) {
                // A 0.004 chance per player per 200-tick window.
                if (lvl.f_46441_.m_188501_() < 0.004f) { // ~0.4% per 10s window
                    LostTravelerEntity.Trap trap = pickTrap(lvl);
                    ToddRescueTrap.spawnTrap(lvl, p, trap, false);
                }
            }
        }
    }

    /**
     * Classify where the player just died, for the death-pattern memory: lava, water,
     * deep underground, on top of a pillar, or in the open.
     */
    private static String classifyDeath(ServerPlayer p) {
        // Lava is checked before water, so dying in both counts as lava. Below Y 35 counts as deep
        // before any pillar check.
        if (p.m_20077_()) return "lava";
        if (p.m_20069_()) return "water";
        if (p.m_146904_() < 35) return "deep";
        net.minecraft.world.level.Level level = p.m_9236_();
        net.minecraft.core.BlockPos below = p.m_20183_().m_7495_();
        if (level.m_8055_(below).m_60804_(level, below)) {
            int openSides = 0;
            for (net.minecraft.core.Direction d : net.minecraft.core.Direction.Plane.HORIZONTAL) {
                if (level.m_8055_(below.m_121945_(d)).m_60795_()) openSides++;
            }
            // A solid block below with at least 3 of its 4 horizontal neighbours empty counts as a
            // pillar.
            if (openSides >= 3) return "pillar";
        }
        return "open";
    }

    private static LostTravelerEntity.Trap pickTrap(ServerLevel lvl) {
        // Even pick among the trap types
        int roll = lvl.f_46441_.m_188503_(5);
        switch (roll) {
            case 0:  return LostTravelerEntity.Trap.MOBS;
            case 1:  return LostTravelerEntity.Trap.LAVA_ISLAND;
            case 2:  return LostTravelerEntity.Trap.IRON_DOORS;
            case 3:  return LostTravelerEntity.Trap.CAGE;
            default: return LostTravelerEntity.Trap.GENERIC;
        }
    }

    private ToddEvents() {}
}
