// Stand-in of Minecraft for running the mod here: the state of a block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    /**
     * Only Blocks.AIR counts as air here, while Minecraft also treats cave and void air as air.
     */
    public boolean isAir() { return block == Blocks.AIR; }
    public FluidState getFluidState() { return block.fluid ? FluidState.FLUID : FluidState.EMPTY; }
    public boolean hasBlockEntity() { return block.blockEntity; }
    public float getDestroySpeed(Level level, BlockPos pos) { return block.hardness; }
    public SoundType getSoundType() { return block.soundType; }

    @Override
    public String toString() { return block.name; }
}
