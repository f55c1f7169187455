package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Mossa da predatore: durante la caccia, invece di attaccare il player di petto, Todd rompe il blocco
 * accanto ai piedi del player dal proprio lato, se quel blocco fa da ponte e sotto c'è una caduta letale.
 *
 * Funziona solo se il blocco è rompibile e il fallout è letale (vuoto / lava / caduta profonda).
 * Cooldown alto per non abusarne.
 */
public class ToddCutRetreatGoal extends Goal {
    private final ToddFangEntity todd;
    private int cooldown;
    private int ticks;
    private @Nullable BlockPos breakTile;
    private static final int LETHAL_DROP = 6; // blocchi d'aria minimi sotto il tile per considerare la caduta letale

    public ToddCutRetreatGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // The cooldown only counts down when the goal is polled here, not in m_8037_. The 600 set
        // after a cut is therefore measured in polls.
        if (cooldown > 0) { cooldown--; return false; }
        if (todd.getToddState() != ToddFangEntity.State.HUNT) return false;
        // Prefers the current target if it is a player, otherwise the marked player.
        Player mark = todd.m_5448_() instanceof Player p ? p : todd.getMarkPlayer();
        if (!(mark instanceof ServerPlayer sp) || !sp.m_6084_()) return false;
        if (todd.m_20270_(sp) > 12.0F) return false;
        // player e Todd sovrapposti in orizzontale: nessuna direzione utile
        Vec3 awayFromTodd = sp.m_20182_().m_82546_(todd.m_20182_());
        if (awayFromTodd.m_165925_() < 0.001) return false;
        // A horizontal speed squared below 0.003 is about 0.055 blocks per tick.
        if (sp.m_20184_().m_165925_() < 0.003) return false; // player fermo: niente taglio
        // The direction points from the player towards Todd, so the tile is the floor block next
        // to the player's on Todd's side.
        Direction back = horizontalToward(todd.m_20182_().m_82546_(sp.m_20182_()));
        BlockPos playerFloor = sp.m_20183_().m_7495_();
        BlockPos tile = playerFloor.m_121945_(back);
        if (!isBreakableBridgeTile(tile)) return false;
        this.breakTile = tile;
        this.ticks = 0;
        return true;
    }

    @Override
    public boolean m_8045_() {
        // Gives up after 120 ticks, or as soon as the tile is already air.
        return breakTile != null && ticks <= 120 && todd.getToddState() == ToddFangEntity.State.HUNT
                && !todd.m_9236_().m_8055_(breakTile).m_60795_();
    }

    public boolean m_183429_() { return true; }

    @Override
    public void m_8041_() {
        this.breakTile = null;
    }

    @Override
    public void m_8037_() {
        if (breakTile == null) return;
        ticks++;
        // Muovi a portata di mano e rompi
        Vec3 c = Vec3.m_82512_(breakTile);
        todd.m_21563_().m_24964_(c);
        // Squared distance 9 means within 3 blocks. Until then Todd walks at speed 1.3 and retries
        // next tick.
        if (todd.m_20238_(c) > 9.0) {
            todd.m_21573_().m_26519_(breakTile.m_123341_() + 0.5, breakTile.m_123342_(), breakTile.m_123343_() + 0.5, 1.3D);
            return;
        }
        Level level = todd.m_9236_();
        todd.m_6674_(InteractionHand.MAIN_HAND);
        level.m_46953_(breakTile, false, todd);
        level.m_5594_(null, breakTile, SoundEvents.f_12203_, SoundSource.HOSTILE, 1.0F, 0.7F);
        if (todd.getMarkPlayer() instanceof ServerPlayer sp) {
            ToddDialogue.bark(todd, sp, "cut.retreat");
        }
        ToddMemory mem = ToddMemory.get(level.m_7654_());
        if (mem != null) mem.logEvent("cut_retreat");
        cooldown = 600; // attesa prima del prossimo taglio
        breakTile = null;
    }

    private boolean isBreakableBridgeTile(BlockPos tile) {
        Level level = todd.m_9236_();
        BlockState st = level.m_8055_(tile);
        if (st.m_60795_() || !todd.canBreak(st, tile)) return false;
        // almeno due lati orizzontali aperti (è un ponte / piattaforma, non un muro)
        int openSides = 0;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockState side = level.m_8055_(tile.m_121945_(d));
            // A side counts as open if it is air or fails the solidity check.
            if (side.m_60795_() || !side.m_60804_(level, tile.m_121945_(d))) openSides++;
        }
        // At least 2 of the 4 horizontal sides must be open.
        if (openSides < 2) return false;
        // sotto deve esistere abisso effettivo (lethal drop)
        return lethalBelow(tile);
    }

    /** Verifica se cadere da 'tile' causa vuoto/lava/profondità sufficiente. */
    private boolean lethalBelow(BlockPos tile) {
        Level level = todd.m_9236_();
        BlockPos.MutableBlockPos cur = tile.m_7495_().m_122032_();
        for (int i = 0; i < 16; i++) {
            // Below the level's minimum height is the void.
            if (cur.m_123342_() < level.m_141937_()) return true; // vuoto totale
            BlockState st = level.m_8055_(cur);
            // Lava is checked before water, and fluids before the air test, because fluid blocks
            // are not air.
            if (st.m_60819_().m_205070_(FluidTags.f_13132_)) return true;
            if (st.m_60819_().m_205070_(FluidTags.f_13131_)) return false; // acqua = sopravvivi
            // i counts the air blocks passed. Example: ground found at i = 6 means 6 air blocks,
            // which counts as lethal, while ground at i = 5 does not.
            if (!st.m_60795_()) return i >= LETHAL_DROP;
            cur.m_122184_(0, -1, 0);
        }
        // 16 air blocks in a row also count as lethal.
        return true; // 16 di vuoto = sicuro
    }

    private static Direction horizontalToward(Vec3 dir) {
        // When |x| equals |z|, the z axis wins.
        if (Math.abs(dir.f_82479_) > Math.abs(dir.f_82481_)) return dir.f_82479_ > 0 ? Direction.EAST : Direction.WEST;
        return dir.f_82481_ > 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
