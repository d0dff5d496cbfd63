/*
 * Runs the whole feature once and prints what each part reports, with no assertions. Client ticks
 * carry input and the R toggle. Server ticks apply movement, smashing and freezing.
 * ProjectionRuntime.peek reads the per-player state, which the server player and its client copy
 * each hold separately. ProjectionNet.CHANNEL.delivered logs every message in both directions and
 * is never cleared here, so the closing tallies cover the whole run. The mod loads before any
 * server exists, and the world is built before the player joins.
 */
package example;

import java.util.List;
import java.util.stream.Collectors;

import mrhb.unayoa.projection.ProjState;
import mrhb.unayoa.projection.ProjectionNet;
import mrhb.unayoa.projection.ProjectionRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

import org.lwjgl.glfw.GLFW;

/**
 * Does the host's part for one short session: loads the mod into the stand-in client and server,
 * presses R, steps into a stone wall before and while projecting, walks east for four seconds
 * through soft blocks and obsidian, punches a mob with an empty hand twice, and prints what comes
 * out. Run through the weaving launcher, so the mod's mixin is in the game's classes.
 */
public final class ExampleSession {
    public static void main(String[] args) throws Exception {
        // The client exists before the mod loads; in LoadTest, loading is what fills this client's
        // key mappings and HUD layers.
        Minecraft mc = new Minecraft();
        ModLoader.load(Dist.CLIENT);

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        // A stone floor at y 63 from x -4 to 140 and z -4 to 4, long enough that four seconds of
        // walking east stay over it; flag 3 notifies neighbours and sends the change to clients.
        for (int x = -4; x <= 140; x++)
            for (int z = -4; z <= 4; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
        // Three-high walls in the row at z 0: stone at x 2, glass at 5, dirt at 8 and obsidian at
        // 12.
        for (int y = 64; y <= 66; y++) {
            level.setBlock(new BlockPos(2, y, 0), Blocks.STONE.defaultBlockState(), 3);
            level.setBlock(new BlockPos(5, y, 0), Blocks.GLASS.defaultBlockState(), 3);
            level.setBlock(new BlockPos(8, y, 0), Blocks.DIRT.defaultBlockState(), 3);
            level.setBlock(new BlockPos(12, y, 0), Blocks.OBSIDIAN.defaultBlockState(), 3);
        }
        Mob mob = new Mob(level);
        mob.setPos(0.5, 64, 3.5);
        level.addFreshEntity(mob);
        // A second mob stands one block off the walking line at x 24.5, where a pass can freeze
        // it; the walk prints how many entries are frozen.
        Mob inThePath = new Mob(level);
        inThePath.setPos(24.5, 64, 1.5);
        level.addFreshEntity(inThePath);
        ServerPlayer self = new ServerPlayer(level);
        // Yaw -90 faces +X, east, toward the walls.
        self.setPos(0.5, 64, 0.5);
        self.setYRot(-90);
        server.getPlayerList().placeNewPlayer(self);
        mc.joinLocalServer(server, self);
        // The client player is a separate entity made on join, so its yaw is set again.
        mc.player.setYRot(-90);

        // A step of 2 into the stone wall at x=2: stopped, then, once R is pressed, phased through.
        mc.player.setDeltaMovement(2, 0, 0);
        // Pressing R queues the toggle that the next client tick sends, and the step set above is
        // taken in that same tick.
        mc.pressKey(GLFW.GLFW_KEY_R);
        tick(mc, server);
        System.out.println("R pressed: server " + state(ProjectionRuntime.peek(self))
                + ", client " + state(ProjectionRuntime.peek(mc.player)));
        System.out.printf("step into the wall before: x=%.2f%n", self.getX());
        // The client player goes back to the start and steps again; only the client ticks, and
        // self.getX() reads the server player, which follows the position the client sends.
        mc.player.setPos(0.5, 64, 0.5);
        mc.player.setDeltaMovement(2, 0, 0);
        mc.tick();
        System.out.printf("step into the wall while projecting: x=%.2f%n", self.getX());

        // Forward input is held for 80 paired ticks, with a print every 20.
        mc.player.input.forwardImpulse = 1;
        for (int second = 1; second <= 4; second++) {
            for (int t = 0; t < 20; t++) tick(mc, server);
            System.out.printf("walk %ds: at %s, %s, frozen mobs %d%n", second, self.position(),
                    state(ProjectionRuntime.peek(self)), ProjectionRuntime.frozenEntries(false).size());
        }
        // Input is released before the walls are read; ServerJobsTest expects glass and dirt
        // smashed to air and obsidian left standing.
        mc.player.input.forwardImpulse = 0;
        System.out.println("obsidian at x=12 " + level.getBlockState(new BlockPos(12, 64, 0))
                + ", glass at x=5 " + level.getBlockState(new BlockPos(5, 64, 0))
                + ", dirt at x=8 " + level.getBlockState(new BlockPos(8, 64, 0)));

        // The mob comes up beside the player, within reach of the effects sent to players nearby.
        mob.setPos(self.getX() + 1, self.getY(), self.getZ() + 1);
        // The first empty-hand punch while projecting freezes the mob instead of hurting it:
        // ServerJobsTest expects unchanged health and noAi set.
        self.attack(mob);
        System.out.println("punch: mob frozen=" + (ProjectionRuntime.getFrozen(mob) != null) + " noAi=" + mob.isNoAi()
                + " health=" + mob.getHealth());
        // Hitting the frozen mob again shatters it: the freeze ends, noAi is given back and, in
        // ServerJobsTest, health drops from 20 to 13.
        self.attack(mob);
        System.out.println("punch again: shattered, frozen=" + (ProjectionRuntime.getFrozen(mob) != null)
                + " health=" + mob.getHealth());

        // One more paired tick before rendering at half a tick; true is the setting under which
        // the FOV test sees the widened view.
        tick(mc, server);
        Minecraft.Frame frame = mc.renderFrame(0.5f, true);
        GuiGraphics gui = frame.gui();
        System.out.printf("frame: fov %.1f, %d world batches, %d GUI fills%n", frame.fov(), frame.world().size(),
                gui.fills.size());
        System.out.println("HUD: " + gui.strings.stream().map(GuiGraphics.Text::text).collect(Collectors.toList()));
        System.out.println("server sounds: " + level.sounds);
        System.out.println("client sounds: " + mc.level.sounds.size());
        System.out.println("packets: " + ProjectionNet.CHANNEL.delivered.stream()
                .collect(Collectors.groupingBy(p -> p.getClass().getSimpleName(), Collectors.counting())));
        // Blocks messages carry block state ids; Block.stateById turns each back into a state, so
        // the broken blocks are counted by kind.
        List<Integer> broken = ProjectionNet.CHANNEL.delivered.stream().filter(p -> p instanceof ProjectionNet.Blocks)
                .flatMap(p -> ((ProjectionNet.Blocks) p).stateIds().stream()).toList();
        System.out.println("blocks broken: " + broken.stream().map(id -> Block.stateById(id).toString())
                .collect(Collectors.groupingBy(n -> n, Collectors.counting())));
        mc.disconnect();
    }

    /**
     * The client ticks first so its input reaches the server within the same step.
     */
    private static void tick(Minecraft mc, MinecraftServer server) {
        mc.tick();
        server.tickServer();
    }

    /**
     * peek returns null for a player with no projection state yet, printed as none; otherwise the
     * result reads, for example, active momentum 3.
     */
    private static String state(ProjState st) {
        return st == null ? "none" : (st.active ? "active" : "inactive") + " momentum " + st.momentum;
    }
}
