// Stand-in of Minecraft for running the mod here: a status effect.
package net.minecraft.world.effect;

/**
 * Only a name; Minecraft's also has category and colour.
 */
public record MobEffect(String name) {}
