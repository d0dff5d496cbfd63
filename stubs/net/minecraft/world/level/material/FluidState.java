// Stand-in of Minecraft for running the mod here: whether a block holds fluid.
package net.minecraft.world.level.material;

public record FluidState(boolean isEmpty) {
    public static final FluidState EMPTY = new FluidState(true);
    public static final FluidState FLUID = new FluidState(false);
}
