/*
 * Applies values decoded from projection packets on the client by resolving the network entity id
 * in the current client level. It then writes projection or freeze state into ProjectionRuntime,
 * or passes effect and debris data to ClientFx. A packet is ignored when no level is loaded, the
 * id is unknown, or the entity is of the wrong kind.
 */
package mrhb.unayoa.client;

import java.util.List;

import mrhb.unayoa.projection.FreezeData;
import mrhb.unayoa.projection.ProjState;
import mrhb.unayoa.projection.ProjectionRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Applies received projection packets to the client world. */
public final class ClientPacketHandler {
    private ClientPacketHandler() {}

    private static Entity entity(int id) {
        Minecraft mc = Minecraft.getInstance();
        // Returns null before a level is loaded or when the entity id is not present in this
        // level.
        return mc.level == null ? null : mc.level.getEntity(id);
    }

    public static void state(int entityId, boolean active, int momentum) {
        Entity e = entity(entityId);
        if (e instanceof Player p) {
            ProjState st = ProjectionRuntime.state(p);
            // Overwrites both fields outright with the sender's values, so a packet with active
            // false turns the projection readout and traced movement off for that player.
            st.active = active;
            st.momentum = momentum;
        }
    }

    public static void freeze(int entityId, int ticks, float yaw) {
        Entity e = entity(entityId);
        if (e instanceof LivingEntity le) {
            // A tick count of zero or less clears the freeze; for example, a packet with ticks 0
            // removes the entity's FreezeData.
            if (ticks <= 0) ProjectionRuntime.setFrozen(le, null);
            else ProjectionRuntime.setFrozen(le, new FreezeData(ticks, yaw));
        }
    }

    public static void fx(int type, Vec3 pos, float yaw) {
        ClientFx.spawnFx(type, pos, yaw);
    }

    public static void blocks(List<BlockPos> positions, List<Integer> stateIds, float yaw) {
        ClientFx.spawnBlockDebris(positions, stateIds, yaw);
    }
}
