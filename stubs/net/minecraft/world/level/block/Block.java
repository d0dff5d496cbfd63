// Stand-in of Minecraft for running the mod here: a kind of block with the facts the rules read;
// each has one state, whose id is its place in the state registry.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private static final List<BlockState> BLOCK_STATE_REGISTRY = new ArrayList<>();
    public final String name;
    /** Below zero for unbreakable blocks. */
    public final float hardness;
    /** Whether entities collide with it. */
    public final boolean solid;
    public final boolean fluid;
    public final boolean blockEntity;
    public final SoundType soundType;
    /** The colour the block is tinted with, or -1 for none. */
    public final int tint;
    private final BlockState defaultState;

    public Block(String name, float hardness, boolean solid, boolean fluid, boolean blockEntity,
                 SoundType soundType, int tint) {
        this.name = name;
        this.hardness = hardness;
        this.solid = solid;
        this.fluid = fluid;
        this.blockEntity = blockEntity;
        this.soundType = soundType;
        this.tint = tint;
        // One state per block, where Minecraft's blocks may have many, one per property
        // combination.
        this.defaultState = new BlockState(this);
        BLOCK_STATE_REGISTRY.add(defaultState);
    }

    public BlockState defaultBlockState() { return defaultState; }

    public static int getId(BlockState state) { return BLOCK_STATE_REGISTRY.indexOf(state); }

    public static BlockState stateById(int id) {
        return id >= 0 && id < BLOCK_STATE_REGISTRY.size() ? BLOCK_STATE_REGISTRY.get(id) : Blocks.AIR.defaultBlockState();
    }
}
