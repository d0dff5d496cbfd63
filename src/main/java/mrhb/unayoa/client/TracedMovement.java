/*
 * Turns the local caster's input into discrete position snaps while projection is active.
 * Horizontal motion is held at zero for a number of ticks, then the player is moved a fixed
 * distance toward the input direction, with a one-block step-up and a sound. The wait shrinks and
 * the jump grows as momentum rises, and the state is read from ProjectionRuntime.
 */
package mrhb.unayoa.client;

import mrhb.unayoa.projection.ProjState;
import mrhb.unayoa.projection.ProjectionRuntime;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side "traced" movement for the projection caster.
 *
 * Instead of flowing smoothly, the player is snapped between positions at a cadence
 * that tightens as momentum builds.
 */
public final class TracedMovement {
    /**
     * Counts ticks since the last snap; it is a single static shared by every call.
     */
    private static int stepTimer = 0;

    private TracedMovement() {}

    public static void apply(LocalPlayer player) {
        ProjState st = ProjectionRuntime.peek(player);
        if (st == null || !st.active) return;
        // Vehicles/special modes: stand down.
        if (player.isSpectator() || player.isFallFlying() || player.getVehicle() != null
                || player.getAbilities().flying || player.isSwimming() || player.isSleeping()) return;

        Vec3 dm = player.getDeltaMovement();
        double strafe = player.input.leftImpulse;        // +left
        double forward = player.input.forwardImpulse;    // +forward
        double lenSq = strafe * strafe + forward * forward;
        // With no input, horizontal motion stops and the timer restarts, so the next press waits a
        // full interval before moving.
        if (lenSq < 0.01) {
            player.setDeltaMovement(0, dm.y, 0);
            stepTimer = 0;
            return;
        }

        // Facing-relative, normalized direction.
        double invLen = 1.0 / Math.sqrt(lenSq);
        double yaw = Math.toRadians(player.getYRot());
        double s = Math.sin(yaw), c = Math.cos(yaw);
        // Rotates the input by yaw; for example, at yaw 0, forward-only input gives dirX 0 and
        // dirZ 1.
        double dirX = (strafe * c - forward * s) * invLen;
        double dirZ = (forward * c + strafe * s) * invLen;

        // Momentum 0 gives a 9-tick wait and a 0.7-block jump; momentum 5 gives 9*0.78^5 ≈ 2.6,
        // truncated to 2 ticks, and 0.7*1.082^5 ≈ 1.04 blocks.
        int interval = (int) Math.max(1, 9.0 * Math.pow(0.78, st.momentum));
        double frameDist = 0.7 * Math.pow(1.082, st.momentum);

        stepTimer++;
        if (stepTimer < interval) {
            // Holding position for the frame — no horizontal motion.
            player.setDeltaMovement(0, dm.y, 0);
            return;
        }
        stepTimer = 0;

        double nx = player.getX() + dirX * frameDist;
        double ny = player.getY();
        double nz = player.getZ() + dirZ * frameDist;
        Level level = player.level();
        AABB bb = player.getBoundingBox().move(nx - player.getX(), 0,
                nz - player.getZ());
        // Lifts the player 1.05 blocks when the target box collides at the current height but is
        // free one step up.
        if (!level.noCollision(player, bb) && level.noCollision(player, bb.move(0, 1.05, 0))) {
            ny += 1.05; // step up single-block lips
        }
        player.setPos(nx, ny, nz);
        // Small residual drift after the frame snap.
        player.setDeltaMovement(dirX * 0.22, dm.y, dirZ * 0.22);
        player.setSprinting(true);

        // Each snap clicks only while the interval is above 1; once snaps come every tick, it
        // stays silent, and the pitch rises with momentum.
        if (interval > 1) {
            level.playLocalSound(player.getX(), player.getY(), player.getZ(),
                    SoundEvents.NOTE_BLOCK_HAT.value(), SoundSource.PLAYERS,
                    0.5F, 1.7F + st.momentum * 0.02F, false);
        }
    }
}
