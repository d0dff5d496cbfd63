/*
 * Checks the client side of projection: traced movement of the local player, the effects, debris
 * and trails drawn each frame, the HUD, the FOV boost and the squashed poses of frozen bodies.
 * Each test makes a fresh Host, turns projection on through active(), and mostly runs client ticks
 * alone. Results are read from MC.renderFrame: world meshes counted as quads per vertex format,
 * GUI fills and strings, the fov, and per-entity pose matrices. MC is shared by all tests, so any
 * option changed here is put back before the test ends.
 */
package mrhb.unayoa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import mrhb.unayoa.client.ClientFx;
import mrhb.unayoa.projection.ProjectionNet;
import mrhb.unayoa.projection.ProjectionRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientJobsTest {
    private static final Minecraft MC = Host.MC;

    /**
     * Joins, turns projection on, then overwrites momentum on the client copy of the state only;
     * the server's state keeps what the toggle gave it.
     */
    private static Host active(Host h, int momentum) {
        h.join().toggle();
        ProjectionRuntime.peek(MC.player).momentum = momentum;
        return h;
    }

    private static List<String> strings(GuiGraphics g) {
        return g.strings.stream().map(GuiGraphics.Text::text).toList();
    }

    /**
     * Counts the quads in world meshes of one vertex format as vertices over four, so a panel of
     * 24 vertices counts as 6.
     */
    private static long quads(Minecraft.Frame frame, Object format) {
        return frame.world().stream().filter(m -> m.format().equals(format))
                .mapToInt(m -> m.vertices().size() / 4).sum();
    }

    @Test
    void tracedMovementSnapsEveryNineTicksAtRestAndEveryTickFromMomentumNine() {
        Host h = active(new Host(), 0);
        LocalPlayer p = MC.player;
        p.input.forwardImpulse = 1;
        for (int i = 0; i < 8; i++) MC.tick();
        // Eight ticks of held input leave x at the start, 0.5: at momentum 0 the movement waits
        // for the ninth tick.
        assertEquals(0.5, p.getX(), 1e-6);
        MC.tick();
        // The ninth tick snaps 0.7 ahead, from 0.5 to 1.2, which is 0.7 × 1.082^0, and plays a hat
        // click.
        assertEquals(1.2, p.getX(), 1e-6);
        assertTrue(MC.level.sounds.contains("block.note_block.hat"));

        ProjectionRuntime.peek(p).momentum = 9;
        MC.level.sounds.clear();
        double x = p.getX();
        MC.tick();
        MC.tick();
        // Two snaps of 0.7 x 1.082^9, each after the 0.22 drift the last snap left.
        double snap = 0.7 * Math.pow(1.082, 9);
        // 1.082^9 is about 2.03, so a snap is about 1.42 and two ticks cover about 3.28.
        assertEquals(x + 2 * (snap + 0.22), p.getX(), 1e-6);
        // Snapping on every tick at momentum 9 plays no hat click.
        assertFalse(MC.level.sounds.contains("block.note_block.hat"));
        // The server has the position sent before the last snap.
        assertEquals(p.getX() - snap, h.self.getX(), 1e-6);
    }

    @Test
    void tracedMovementStepsUpALipAndStopsWithoutInput() {
        Host h = active(new Host(), 0);
        LocalPlayer p = MC.player;
        h.set(1, 64, 0, Blocks.STONE);
        p.input.forwardImpulse = 1;
        for (int i = 0; i < 9; i++) MC.tick();
        // Nine ticks bring the first snap onto the stone lip at x 1, leaving the feet at 65.05,
        // just above its top at 65.
        assertEquals(65.05, p.getY(), 1e-6);

        p.input.forwardImpulse = 0;
        p.setDeltaMovement(0.3, 0, 0);
        MC.tick();
        // With no input, ground movement loses its whole horizontal delta in one tick.
        assertEquals(0, p.getDeltaMovement().horizontalDistance());
        p.getAbilities().flying = true;
        p.setDeltaMovement(0.3, 0, 0);
        p.input.forwardImpulse = 1;
        MC.tick();
        // While flying, the 0.3 delta comes through the tick unchanged even with input held.
        assertEquals(0.3, p.getDeltaMovement().x);
    }

    @Test
    void effectsDrawnAfterTheirPacketsAndDroppedOnLogout() {
        Host h = new Host();
        Mob mob = h.mob(3.5, 0.5);
        active(h, 0);
        // The mob is frozen first, so a frozen panel is drawn as well.
        h.self.attack(mob);
        // One Fx message for each effect type, 0 to 3, at the same point.
        for (int type = 0; type < 4; type++) ProjectionNet.sendFx(h.level, new Vec3(3, 65, 0), type, 0);
        Minecraft.Frame frame = MC.renderFrame(0, true);
        // Shards 26 + 12, a ring of 28, 24 streaks, two panels of 6, and up to 6 streaks.
        assertTrue(quads(frame, DefaultVertexFormat.POSITION_COLOR) >= 38 + 28 + 24 + 12);
        // No Blocks message was sent, so nothing textured is drawn.
        assertEquals(0, quads(frame, DefaultVertexFormat.POSITION_TEX_COLOR));

        // After logging out and joining a new world, nothing from the old session is drawn.
        MC.disconnect();
        active(new Host(), 0);
        assertTrue(MC.renderFrame(0, true).world().isEmpty());
    }

    @Test
    void debrisWearsTheBlockSpriteAndTintAndOutlivesTheOtherEffects() {
        Host h = active(new Host(), 0);
        BlockPos pos = new BlockPos(2, 64, 0);
        // One smashed grass block becomes debris, alongside an effect of type 0 that is gone 30
        // ticks later.
        ProjectionNet.sendBlocks(h.level, new Vec3(2, 64, 0), 0,
                List.of(new ProjectionNet.SmashedBlock(pos, Blocks.GRASS_BLOCK.defaultBlockState())));
        ProjectionNet.sendFx(h.level, new Vec3(3, 65, 0), 0, 0);
        h.ticks(30);
        Minecraft.Frame frame = MC.renderFrame(0, true);
        // After 30 ticks only the textured debris mesh remains.
        assertEquals(List.of(DefaultVertexFormat.POSITION_TEX_COLOR), frame.world().stream().map(MeshData::format).toList());
        List<MeshData.Vertex> vertices = frame.world().get(0).vertices();
        // Four cubes, each with six faces of four vertices: 96 vertices.
        assertEquals(4 * 6 * 4, vertices.size());
        MeshData.Vertex top = vertices.get(0);
        // The first vertex carries the block's tint in its red and green.
        assertEquals(0x79 / 255f, top.r, 1e-4);
        assertEquals(0xC0 / 255f, top.g, 1e-4);
        // Grass is block state 3: its sprite is the fourth sixteenth of the atlas row.
        assertTrue(vertices.stream().allMatch(v -> v.u >= 3 / 16f && v.u <= 4 / 16f && v.v <= 1 / 16f));
        // Resting on the floor at y 64; vertices are relative to the eye at y 65.62.
        assertTrue(vertices.stream().allMatch(v -> v.y + 65.62 > 63.8 && v.y + 65.62 < 64.6));
        // Each face winds counter-clockwise seen from outside its cube, so culling keeps it.
        for (int q = 0; q < vertices.size(); q += 4) {
            Vector3f[] c = new Vector3f[4];
            for (int i = 0; i < 4; i++) {
                MeshData.Vertex v = vertices.get(q + i);
                c[i] = new Vector3f(v.x, v.y, v.z);
            }
            // The cube centre is the mean of the 24 vertices of the cube this quad belongs to; q -
            // q % 24 rounds q down to that cube's first vertex.
            Vector3f cube = new Vector3f();
            for (MeshData.Vertex v : vertices.subList(q - q % 24, q - q % 24 + 24)) cube.add(v.x, v.y, v.z);
            // The cross product of two edges is the face normal, and its dot with the vector from
            // the cube centre to the face midpoint is positive only when the normal points out of
            // the cube.
            Vector3f normal = new Vector3f(c[1]).sub(c[0]).cross(new Vector3f(c[2]).sub(c[0]));
            assertTrue(normal.dot(new Vector3f(c[0]).add(c[2]).mul(0.5f).sub(cube.div(24))) > 0);
        }
        // After 40 more ticks, 70 in all, the debris is gone too.
        h.ticks(40);
        assertTrue(MC.renderFrame(0, true).world().isEmpty());
    }

    @Test
    void movingProjectingPlayersLeaveTrailsAndFrozenEntitiesPulse() {
        Host h = new Host();
        Mob mob = h.mob(3.5, 2.5);
        active(h, 0);
        h.self.attack(mob);
        LivingEntity copy = (LivingEntity) MC.level.getEntity(mob.getId());
        MC.tick();
        MC.tick();
        // Two client ticks age the client-side freeze to 2.
        assertEquals(2, ProjectionRuntime.getFrozen(copy).age);
        // A frozen panel is 6 quads.
        assertEquals(6, quads(MC.renderFrame(0, true), DefaultVertexFormat.POSITION_COLOR));

        // Moving the projecting player 1.2 a tick adds trail quads, more than 6 beyond the frozen
        // panel's 6.
        MC.player.setDeltaMovement(1.2, 0, 0);
        MC.tick();
        MC.tick();
        assertTrue(quads(MC.renderFrame(0, true), DefaultVertexFormat.POSITION_COLOR) > 6 + 6);
    }

    @Test
    void hudShowsTitleStripSpeedAndFramesWhileActive() {
        active(new Host(), 10);
        // tickCount is pinned before each frame because MAX FRAMES shows at 24 but not at 4.
        MC.player.tickCount = 0;
        GuiGraphics g = MC.renderFrame(0, true).gui();
        assertEquals(List.of("\u6295\u5c04\u546a\u6cd5", "PROJECTION SORCERY", "0 km/h", "F 01/24"), strings(g));
        // At momentum 10 the HUD draws 14 fills in this colour; at 24 it draws none.
        assertEquals(14, g.fills.stream().filter(f -> f.color() == 0x3373D9FF).count());

        ProjectionRuntime.peek(MC.player).momentum = 24;
        for (int i = 0; i < 20; i++) MC.tick();
        MC.player.tickCount = 24;
        g = MC.renderFrame(0, true).gui();
        // At momentum 24 the counter reads 05 and MAX FRAMES appears; speed stays 0 km/h with no
        // input held.
        assertEquals(List.of("\u6295\u5c04\u546a\u6cd5", "PROJECTION SORCERY", "0 km/h", "F 05/24", "MAX FRAMES"),
                strings(g));
        assertEquals(0, g.fills.stream().filter(f -> f.color() == 0x3373D9FF).count());
        // The outer vignette ring starts at the corner.
        assertTrue(g.fills.stream().anyMatch(f -> f.x1() == 0 && f.y1() == 0 && f.x2() == 480 && f.y2() == 6));
        MC.player.tickCount = 4;
        assertFalse(strings(MC.renderFrame(0, true).gui()).contains("MAX FRAMES"));

        // With hideGui set nothing is drawn; the option is reset at once because MC is shared.
        MC.options.hideGui = true;
        g = MC.renderFrame(0, true).gui();
        MC.options.hideGui = false;
        assertTrue(g.fills.isEmpty() && g.strings.isEmpty());
        MC.tick();
        MC.tick();
        // R turns projection off, and the next frame has no text but still has fills.
        MC.pressKey(org.lwjgl.glfw.GLFW.GLFW_KEY_R);
        MC.tick();
        g = MC.renderFrame(0, true).gui();
        assertTrue(g.strings.isEmpty() && !g.fills.isEmpty());
    }

    @Test
    void fovWidensWithIntensityUpTo128OnlyWhenConfigured() {
        active(new Host(), 24);
        for (int i = 0; i < 20; i++) MC.tick();
        // A boost above 0.09 means ClientFx.intensity(0) is above 0.75.
        double boost = ClientFx.intensity(0) * 0.12;
        assertTrue(boost > 0.09);
        assertEquals(70 * (1 + boost), MC.renderFrame(0, true).fov(), 1e-6);
        assertEquals(70, MC.renderFrame(0, false).fov());
        MC.options.fov = 120;
        // With a base of 120, the boosted view would exceed 120 × 1.09 = 130.8, so it is held to
        // 128.
        assertEquals(128, MC.renderFrame(0, true).fov());
        MC.options.fov = 70;
    }

    @Test
    void frozenBodiesAreFlattenedAlongTheirFacingAndPosesPairUp() {
        Host h = new Host();
        Mob frozen = h.mob(3.5, 0.5);
        Mob free = h.mob(3.5, 2.5);
        active(h, 0);
        h.self.attack(frozen);
        Matrix4f pose = MC.renderFrame(0, true).entityPoses().get(frozen.getId());
        // Frozen facing yaw -90 squashes X to 4.5%.
        assertEquals(0.045f, pose.m00(), 1e-5);
        assertEquals(1f, pose.m22(), 1e-5);
        // A mob that is not frozen keeps the identity pose.
        assertTrue(MC.renderFrame(0, true).entityPoses().get(free.getId()).equals(new Matrix4f()));

        LivingEntity frozenCopy = (LivingEntity) MC.level.getEntity(frozen.getId());
        LivingEntity freeCopy = (LivingEntity) MC.level.getEntity(free.getId());
        PoseStack stack = new PoseStack();
        // Each Post undoes only its own Pre, so nested pairs unwind in order. After the free mob's
        // pair, the frozen mob's squash is still on the stack, and the frozen mob's Post leaves
        // the stack clear.
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(frozenCopy, stack));
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(freeCopy, stack));
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(freeCopy, stack));
        assertEquals(0.045f, stack.last().pose().m00(), 1e-5);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(frozenCopy, stack));
        assertTrue(stack.clear());
    }
}
