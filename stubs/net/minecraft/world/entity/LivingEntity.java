// Stand-in of Minecraft for running the mod here: an entity with health, effects and a main hand;
// hurt() on the server posts Forge's attack event and takes the health unless it was cancelled.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

public class LivingEntity extends Entity {
    private float health = 20;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private ItemStack mainHand = ItemStack.EMPTY;
    private boolean fallFlying;
    private boolean sleeping;

    public LivingEntity(Level level, float width, float height) {
        super(level, width, height);
    }

    public float getHealth() { return health; }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }
    public ItemStack getMainHandItem() { return mainHand; }
    public void setItemInHand(ItemStack stack) { mainHand = stack; }
    public boolean isFallFlying() { return fallFlying; }
    public void startFallFlying() { fallFlying = true; }
    public boolean isSleeping() { return sleeping; }
    public void startSleeping(BlockPos pos) { sleeping = true; }

    /**
     * No armour, invulnerability time, knockback or death handling, unlike Minecraft's hurt;
     * health just drops, floored at zero.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || !isAlive()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source))) return false;
        health = Math.max(0, health - amount);
        return true;
    }

    /**
     * Replaces any same-kind effect outright; Minecraft's merges with the existing one and may
     * refuse it.
     */
    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.effect().value(), effect);
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect.value()); }
}
