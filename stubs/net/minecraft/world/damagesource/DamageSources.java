// Stand-in of Minecraft for running the mod here: makes the damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Builds a new source on every call, where Minecraft's keeps shared ones built from the registry.
 */
public class DamageSources {
    public DamageSource playerAttack(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource inWall() { return new DamageSource(DamageTypes.IN_WALL, null); }
    public DamageSource fall() { return new DamageSource(DamageTypes.FALL, null); }
    public DamageSource flyIntoWall() { return new DamageSource(DamageTypes.FLY_INTO_WALL, null); }
    public DamageSource cramming() { return new DamageSource(DamageTypes.CRAMMING, null); }
    public DamageSource magic() { return new DamageSource(DamageTypes.MAGIC, null); }
}
