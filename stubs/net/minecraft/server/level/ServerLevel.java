// Stand-in of Minecraft for running the mod here: a server world; its players track its other
// entities from their first tick, and block changes reach the local client's world.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerLevel extends Level {
    private final Map<Entity, Set<ServerPlayer>> trackers = new HashMap<>();

    public ServerLevel(ResourceKey<Level> dimension) {
        super(false, dimension);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        super.setBlock(pos, state, flags);
        // Flag 2 sends the change to clients.
        Minecraft mc = Minecraft.getInstance();
        if ((flags & 2) != 0 && mc != null && mc.level != null && mc.level.dimension().equals(dimension())) {
            mc.level.setBlock(pos, state, flags);
        }
        // Always true, unlike Minecraft, which returns false when nothing changed.
        return true;
    }

    /** The blocks of this world, for a client joining it. */
    public Map<BlockPos, BlockState> blocks() { return blocks; }

    /** Each player starts tracking the other entities of its world as they tick. */
    @Override
    public void tickEntities() {
        super.tickEntities();
        List<Entity> all = getAllEntities();
        for (Entity entity : all) {
            for (Entity observer : all) {
                // Every player tracks every other entity whatever the distance and never stops;
                // Minecraft tracks by range and posts StopTracking.
                if (observer != entity && observer instanceof ServerPlayer p) startTracking(p, entity);
            }
        }
    }

    private void startTracking(ServerPlayer observer, Entity entity) {
        if (trackers.computeIfAbsent(entity, e -> new LinkedHashSet<>()).add(observer)) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(observer, entity));
        }
    }

    public Set<ServerPlayer> getTrackers(Entity entity) { return trackers.getOrDefault(entity, Set.of()); }
}
