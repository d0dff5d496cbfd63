// Stand-in of Minecraft for running the mod here: the client, joined to the integrated server's
// world with copies of its blocks and entities under the same ids; the host drives its ticks,
// key presses and frames, and leaves the world.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.joml.Matrix4f;

public class Minecraft {
    /** What one frame drew. */
    public record Frame(double fov, Map<Integer, Matrix4f> entityPoses, List<MeshData> world, GuiGraphics gui) {}

    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    /** The GUI layers drawn over the world each frame. */
    public final LayeredDraw gui = new LayeredDraw();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockColors blockColors = new BlockColors();
    private MinecraftServer server;
    public ClientLevel level;
    public LocalPlayer player;

    public Minecraft() { instance = this; }

    public static Minecraft getInstance() { return instance; }

    public MinecraftServer getSingleplayerServer() { return server; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public BlockColors getBlockColors() { return blockColors; }

    public void joinLocalServer(MinecraftServer server, ServerPlayer self) {
        this.server = server;
        ServerLevel from = self.serverLevel();
        level = new ClientLevel(from.dimension());
        from.blocks().forEach((pos, state) -> level.setBlock(pos, state, 3));
        for (Entity e : from.getAllEntities()) {
            // Only the id, position, yaw and kind of class are copied; Minecraft's client builds
            // its entities from the server's spawn packets.
            Entity copy = e == self ? (player = new LocalPlayer(level)) : e instanceof Player ? new Player(level)
                    : e instanceof Mob ? new Mob(level) : e instanceof LivingEntity ? new LivingEntity(level,
                    e.getBbWidth(), e.getBbHeight()) : new Entity(level, e.getBbWidth(), e.getBbHeight());
            copy.setId(e.getId());
            copy.setPos(e.getX(), e.getY(), e.getZ());
            copy.setYRot(e.getYRot());
            level.addFreshEntity(copy);
        }
    }

    /** A key press queues a click on the mappings bound to the key. */
    public void pressKey(int key) {
        for (KeyMapping mapping : options.keyMappings) {
            if (mapping.matches(key, 0)) mapping.click();
        }
    }

    /** The world's entities tick, then the tick event is posted. */
    public void tick() {
        if (level != null) level.tickEntities();
        // Only Post is posted; with Forge, Minecraft also posts ClientTickEvent.Pre before the
        // tick.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent.Post());
    }

    public void disconnect() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        level = null;
        player = null;
    }

    /** Computes the FOV, draws the world's stages and living entities, then the GUI layers. */
    public Frame renderFrame(float partialTick, boolean configuredFov) {
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(partialTick, options.fov, configuredFov);
        MinecraftForge.EVENT_BUS.post(fov);
        BufferUploader.DRAWN.clear();
        Camera camera = new Camera(player.position().add(0, 1.62, 0), player.getYRot());
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            // All stages are posted back to back, each with an identity projection, where
            // Minecraft posts each stage at its own point in the level render.
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new Matrix4f(), camera, partialTick));
        }
        PoseStack poseStack = new PoseStack();
        Map<Integer, Matrix4f> poses = new LinkedHashMap<>();
        for (Entity e : level.getAllEntities()) {
            if (e == player || !(e instanceof LivingEntity living)) continue;
            poseStack.pushPose();
            if (!MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(living, poseStack))) {
                poses.put(e.getId(), new Matrix4f(poseStack.last().pose()));
                MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(living, poseStack));
            }
            poseStack.popPose();
        }
        if (!poseStack.clear()) throw new IllegalStateException("Pose stack not empty");
        // A fixed 480 by 270 GUI, not the window's scaled size.
        GuiGraphics graphics = new GuiGraphics(480, 270);
        gui.render(graphics, runsNormally -> partialTick);
        return new Frame(fov.getFOV(), poses, List.copyOf(BufferUploader.DRAWN), graphics);
    }
}
