// Stand-in of Minecraft for running the mod here: a few kinds of block, soft, hard, unbreakable,
// fluid and with a block entity.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", 0, false, false, false, SoundType.STONE, -1);
    public static final Block STONE = new Block("stone", 1.5f, true, false, false, SoundType.STONE, -1);
    public static final Block DIRT = new Block("dirt", 0.5f, true, false, false, SoundType.GRAVEL, -1);
    /**
     * Fixed tint; Minecraft tints grass and water by biome.
     */
    public static final Block GRASS_BLOCK = new Block("grass_block", 0.6f, true, false, false, SoundType.GRAVEL, 0x79C05A);
    public static final Block GLASS = new Block("glass", 0.3f, true, false, false, SoundType.GLASS, -1);
    public static final Block OBSIDIAN = new Block("obsidian", 50f, true, false, false, SoundType.STONE, -1);
    public static final Block BEDROCK = new Block("bedrock", -1f, true, false, false, SoundType.STONE, -1);
    public static final Block WATER = new Block("water", 100f, false, true, false, SoundType.STONE, 0x3F76E4);
    public static final Block CHEST = new Block("chest", 2.5f, true, false, true, SoundType.WOOD, -1);

    private Blocks() {}
}
