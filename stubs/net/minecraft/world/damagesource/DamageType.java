// Stand-in of Minecraft for running the mod here: a kind of damage.
package net.minecraft.world.damagesource;

/**
 * Only the message id; Minecraft's also has scaling, exhaustion and effects.
 */
public record DamageType(String msgId) {}
