package com.example.toddfang.todd;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.level.NoteBlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Esche sonore: l'impatto di un proiettile sparato da un player o una nota suonata da un note block
 * fanno rumore, e i Todd vicini che hanno un player segnato vengono avvisati della sorgente.
 */
@Mod.EventBusSubscriber(modid = "toddfang")
public final class ToddDecoys {
    private ToddDecoys() {}

    /** Raggio entro cui un rumore raggiunge Todd. */
    private static final double REACH = 64.0D;

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        Projectile proj = event.getProjectile();
        // Only server levels raise alerts.
        if (proj.m_9236_().f_46443_) return;
        if (!(proj.m_9236_() instanceof ServerLevel level)) return;
        // Projectiles with no owner, or a non-player owner, are ignored.
        if (!(proj.m_19749_() instanceof Player)) return; // solo proiettili di player
        // The hit point is taken from the impact result and converted to a block position.
        BlockPos at = BlockPos.m_274446_(event.getRayTraceResult().m_82450_());
        // Arrows are quieter than other projectiles. Note blocks, at 0.75, are the loudest source
        // here.
        float strength = proj instanceof AbstractArrow ? 0.35f : 0.6f;
        alert(level, at, strength);
    }

    @SubscribeEvent
    public static void onNoisyBlock(NoteBlockEvent.Play event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        alert(level, event.getPos(), 0.75f);
    }

    private static void alert(ServerLevel level, BlockPos where, float strength) {
        // The search area is a box, not a sphere, extending 64 blocks per axis from the block.
        // Corners reach about 111 blocks away.
        for (ToddFangEntity todd : level.m_45976_(ToddFangEntity.class, new AABB(where).m_82400_(REACH))) {
            // Only Todds with a marked player react to noise.
            if (todd.getMarkPlayer() == null) continue; // nessun player segnato, ignora
            todd.onDecoyNoise(where, strength);
        }
    }
}
