// Stand-in of Minecraft for running the mod here: a sound, known by its id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
    @Override
    public String toString() { return location.path(); }
}
