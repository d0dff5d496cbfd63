/*
 * Lets a player with the projection active move sideways through blocks. After the engine's
 * collision pass returns the adjusted movement, this hook puts back the requested horizontal
 * motion and keeps the collided vertical value.
 */
package mrhb.unayoa.mixin;

import mrhb.unayoa.projection.ProjectionRuntime;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** При активном Взгорье игрок проходит сквозь блоки по горизонтали. */
@Mixin(Entity.class)
public abstract class EntityCollideMixin {

    /**
     * Runs at RETURN, so cir already holds the collision-resolved movement, which the hook can
     * then override.
     */
    @Inject(method = "collide", at = @At("RETURN"), cancellable = true)
    private void unayoa$phaseThroughBlocks(Vec3 movement, CallbackInfoReturnable<Vec3> cir) {
        Entity self = (Entity) (Object) this;
        if (!(self instanceof Player player) || !ProjectionRuntime.isPhasing(player)) return;

        Vec3 result = cir.getReturnValue();
        // Nothing was blocked horizontally, so the collided result is already correct and is kept.
        if (result.x == movement.x && result.z == movement.z) return;

        // Y (пол/потолок) оставляем как посчитала коллизия
        cir.setReturnValue(new Vec3(movement.x, result.y, movement.z));
    }
}
