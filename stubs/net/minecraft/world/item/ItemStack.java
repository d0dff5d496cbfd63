// Stand-in of Minecraft for running the mod here: a stack of an item, known by its name.
package net.minecraft.world.item;

public record ItemStack(String item, int count) {
    public static final ItemStack EMPTY = new ItemStack("air", 0);

    /**
     * Checks count only; Minecraft's also treats air as empty.
     */
    public boolean isEmpty() { return count <= 0; }
}
