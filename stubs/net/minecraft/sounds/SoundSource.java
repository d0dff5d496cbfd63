// Stand-in of Minecraft for running the mod here: the sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Only two of Minecraft's categories.
     */
    BLOCKS, PLAYERS
}
