/*
 * Gives each test a fresh server world while sharing one client: MC is created and the mod is
 * loaded once, in static initialisation, and every Host makes its own server, overworld and server
 * player. A test builds the world with set, add and mob, then calls join, which ends any earlier
 * client session so MC holds only the newest world. After that, toggle and ticks drive client and
 * server, walk moves the server player alone, and delivered reads the channel's message log, which
 * join clears.
 */
package mrhb.unayoa;

import mrhb.unayoa.projection.ProjectionNet;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

import org.lwjgl.glfw.GLFW;

/** The host's part for the tests: the mod loaded once into a client, and a new small world a test. */
final class Host {
    static final Minecraft MC = new Minecraft();

    static {
        // A checked failure from the load is rethrown unchecked, so class initialisation fails and
        // every test that uses Host fails with it.
        try {
            ModLoader.load(Dist.CLIENT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();
    final ServerPlayer self = new ServerPlayer(level);

    /** A stone floor at y 63 under a player at (0.5, 64, 0.5) facing +X. */
    Host() {
        // A 17 by 17 floor, from -8 to 8 on both axes.
        for (int x = -8; x <= 8; x++)
            for (int z = -8; z <= 8; z++) set(x, 63, z, net.minecraft.world.level.block.Blocks.STONE);
        self.setPos(0.5, 64, 0.5);
        self.setYRot(-90);
    }

    <T extends Entity> T add(T entity, double x, double z) {
        // Entities always stand at y 64, on the floor; the same entity is returned so calls can be
        // chained.
        entity.setPos(x, 64, z);
        level.addFreshEntity(entity);
        return entity;
    }

    Mob mob(double x, double z) { return add(new Mob(level), x, z); }

    /** The player joins, with the local client; the first tick starts the tracking. */
    Host join() {
        if (MC.level != null) MC.disconnect();
        server.getPlayerList().placeNewPlayer(self);
        MC.joinLocalServer(server, self);
        // The client player is a separate entity, so it is given the server player's yaw too.
        MC.player.setYRot(-90);
        server.tickServer();
        // Messages sent while joining are dropped, so tests count only what follows.
        ProjectionNet.CHANNEL.delivered.clear();
        return this;
    }

    void set(int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
    }

    Block block(int x, int y, int z) { return level.getBlockState(new BlockPos(x, y, z)).getBlock(); }

    /** Presses R and runs the client tick that sends the toggle. */
    void toggle() {
        MC.pressKey(GLFW.GLFW_KEY_R);
        // No server tick follows; ServerJobsTest sees both sides flipped right after this call.
        MC.tick();
    }

    /** Server ticks with the player moved by (dx, 0, dz) before each. */
    void walk(int n, double dx, double dz) {
        for (int i = 0; i < n; i++) {
            // The server player is moved directly with no client tick, so the server sees exactly
            // dx and dz of motion each tick.
            self.setPos(self.getX() + dx, self.getY(), self.getZ() + dz);
            server.tickServer();
        }
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) {
            // The client ticks first, so what it sends is handled in the same step.
            MC.tick();
            server.tickServer();
        }
    }

    /** The messages of a type delivered since the world was made. */
    <T> java.util.List<T> delivered(Class<T> type) {
        return ProjectionNet.CHANNEL.delivered.stream().filter(type::isInstance).map(type::cast).toList();
    }
}
