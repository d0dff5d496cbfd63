// Stand-in of Minecraft for running the mod here: the sounds of a block.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * Only a break sound, unlike Minecraft's five sounds.
 */
public record SoundType(SoundEvent breakSound) {
    public static final SoundType STONE = new SoundType(SoundEvents.STONE_BREAK);
    public static final SoundType GRAVEL = new SoundType(SoundEvents.GRAVEL_BREAK);
    public static final SoundType GLASS = new SoundType(SoundEvents.GLASS_BREAK);
    public static final SoundType WOOD = new SoundType(SoundEvents.WOOD_BREAK);

    public SoundEvent getBreakSound() { return breakSound; }
}
