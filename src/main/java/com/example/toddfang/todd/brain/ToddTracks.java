package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddFangEntity;
import com.example.toddfang.todd.ToddPlacedBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Todd leaves ordinary traces: thinned snow, trampled plants, doors left
 * open. Deliberately restrained: light rates, and never on blocks a player
 * placed.
 */
public final class ToddTracks {

    private static final int INTERVAL = 12;

    private ToddTracks() {}

    /**
     * Every {@link #INTERVAL} ticks while Todd walks on the ground, thins
     * snow under his feet or now and then breaks the plant he stands in.
     */
    public static void tick(ToddFangEntity todd, ServerLevel level) {
        // Work happens only on ticks where the tick count is a multiple of 12, so there is at most
        // one trace every 12 ticks.
        if (todd.f_19797_ % INTERVAL != 0) {
            return;
        }
        if (!todd.m_20096_()) {
            return; // airborne — no print
        }
        if (todd.m_20184_().m_165925_() < 0.004) {
            return; // standing still leaves nothing
        }
        // No traces while transforming or talking.
        ToddFangEntity.State state = todd.getToddState();
        if (state == ToddFangEntity.State.TRANSFORMING
                || state == ToddFangEntity.State.TALKING) {
            return;
        }

        BlockPos under = todd.m_20183_();
        // Checked before the block is read, so player-placed snow and plants are never changed.
        if (ToddPlacedBlocks.isPlayerPlaced(under)) {
            return; // never disturb what a player placed
        }

        BlockState blockState = level.m_8055_(under);
        if (blockState.m_60734_() instanceof SnowLayerBlock) {
            int layers = blockState.m_61143_(BlockStateProperties.f_61417_);
            // A deep layer loses one per step, so 3 layers become 2. A single layer is removed
            // only half the time.
            if (layers > 1) {
                level.m_7731_(under,
                        blockState.m_61124_(BlockStateProperties.f_61417_, layers - 1), 3);
            } else if (todd.m_217043_().m_188501_() < 0.5f) {
                level.m_7731_(under, Blocks.f_50016_.m_49966_(), 3); // gone entirely
            }
            return; // snow before anything else — one trace per step
        }

        // Each qualifying step tramples with a 35% chance. The roll is made only when the block
        // matches.
        if ((blockState.m_60713_(Blocks.f_50359_) || blockState.m_60713_(Blocks.f_50034_)
                || blockState.m_60713_(Blocks.f_50035_))
                && todd.m_217043_().m_188501_() < 0.35f) {
            level.m_46961_(under, false); // trampled, no drops
        }
    }

    /**
     * With a 35% chance, leaves a closed door open behind Todd.
     */
    public static void maybeLeaveDoorAjar(ToddFangEntity todd, ServerLevel level, BlockPos door) {
        // The roll comes first, so a miss returns before the block is looked at. Going on for
        // values up to 0.35 gives about a 35% chance.
        if (todd.m_217043_().m_188501_() > 0.35f) {
            return;
        }
        BlockState blockState = level.m_8055_(door);
        if (!(blockState.m_60734_() instanceof DoorBlock)) {
            return;
        }
        if (blockState.m_61143_(BlockStateProperties.f_61446_)) {
            return; // already open
        }
        level.m_7731_(door, blockState.m_61124_(BlockStateProperties.f_61446_, true), 3);
        level.m_5898_(null, 1006, door, 0); // wooden door open sound
    }
}
