// Stand-in of Minecraft for running the mod here: a tinted block's colour, or -1.
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    public int getColor(BlockState state, Level level, BlockPos pos, int tintIndex) {
        // The level, position and tint index are ignored here.
        return state.getBlock().tint;
    }
}
