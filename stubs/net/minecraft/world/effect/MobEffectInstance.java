// Stand-in of Minecraft for running the mod here: an effect applied for a time at a strength.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/**
 * Never ticks down, unlike Minecraft's, whose duration falls each tick.
 */
public record MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient,
                                boolean visible) {
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
}
