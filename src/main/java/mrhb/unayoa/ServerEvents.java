/*
 * Runs the server side of projection through Forge events: a per-tick hand-off to
 * ProjectionManager, plus handlers that act only when the player involved has an active projection
 * state from ProjectionRuntime. A melee hit by such a player shatters a target that is already
 * frozen, or freezes one when the main hand is empty, and cancels the normal attack in both cases.
 * When a player starts tracking an entity, that player is sent the entity's current projection and
 * freeze state, so players who arrive later see the effects already running. Incoming damage to an
 * active player is cancelled for four environmental types, and is dodged with a sound and effect
 * when an entity caused it during frame-dodging.
 */
package mrhb.unayoa;

import mrhb.unayoa.projection.FreezeData;
import mrhb.unayoa.projection.ProjState;
import mrhb.unayoa.projection.ProjectionManager;
import mrhb.unayoa.projection.ProjectionNet;
import mrhb.unayoa.projection.ProjectionRuntime;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = UNayoa.MOD_ID)
public final class ServerEvents {
    private ServerEvents() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent.Post event) {
        // Called once per server tick in the post phase; all timed projection and freeze logic is
        // driven from here.
        ProjectionManager.serverTick(event.getServer());
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        // Only the server acts, so freeze and shatter are applied once, by the side that owns
        // world state.
        if (player.level().isClientSide) return;
        if (!(event.getTarget() instanceof LivingEntity target) || !target.isAlive()) return;
        // peek can return null for a player with no projection state; then the attack goes ahead
        // as normal.
        ProjState st = ProjectionRuntime.peek(player);
        if (st == null || !st.active) return;
        // A frozen target is shattered whatever the player holds; the cast to ServerPlayer holds
        // because client-side calls returned above.
        if (ProjectionRuntime.getFrozen(target) != null) {
            ProjectionManager.shatter((ServerPlayer) player, target);
            event.setCanceled(true);
        } else if (player.getMainHandItem().isEmpty()) {
            ProjectionManager.freeze(target, ProjectionManager.FREEZE_TICKS, player.getYRot());
            event.setCanceled(true);
        }
    }

    /**
     * Sends a newly tracking player the tracked player's active projection state
     * and any freeze currently applied to the tracked entity.
     */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer observer)) return;
        Entity tracked = event.getTarget();
        // A player is also a LivingEntity, so a tracked player can get both a state packet and a
        // freeze packet.
        if (tracked instanceof Player p) {
            ProjState st = ProjectionRuntime.peek(p);
            if (st != null && st.active) {
                ProjectionNet.sendStateTo(p, observer);
            }
        }
        if (tracked instanceof LivingEntity le) {
            FreezeData fd = ProjectionRuntime.getFrozen(le);
            if (fd != null) {
                // The remaining ticks are sent rather than the full duration, so the observer's
                // countdown ends with the server's.
                ProjectionNet.sendFreezeTo(le, fd.ticksLeft, fd.yaw, observer);
            }
        }
    }

    /**
     * While projection is active, environmental damage (walls, falls, cramming) is cancelled,
     * and hits from an attacking entity are dodged while the player is frame-dodging.
     */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Player self)) return;
        if (!ProjectionRuntime.isActive(self)) return;
        DamageSource source = event.getSource();
        // These sources are cancelled outright, and the return keeps them from also playing the
        // dodge effect.
        if (source.is(DamageTypes.IN_WALL) || source.is(DamageTypes.FALL)
                || source.is(DamageTypes.FLY_INTO_WALL) || source.is(DamageTypes.CRAMMING)) {
            event.setCanceled(true);
            return;
        }
        // Only damage with a causing entity is dodged; sourceless damage such as drowning still
        // lands.
        if (source.getEntity() != null && ProjectionRuntime.isFrameDodging(self)) {
            if (self.level() instanceof ServerLevel level) {
                // A null player argument plays the sound to everyone nearby, including the dodging
                // player.
                level.playSound(null, self.getX(), self.getY(), self.getZ(),
                        SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.7F, 1.7F);
                // The effect is placed one block above the feet, around body height.
                ProjectionNet.sendFx(level, self.position().add(0, 1.0, 0), ProjectionNet.FX_DODGE, self.getYRot());
            }
            event.setCanceled(true);
        }
    }
}
