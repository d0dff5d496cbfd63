/*
 * Connects a projection feature's client side to Forge. Mod-bus handlers register the R keybind
 * and a HUD layer. Game-bus handlers turn key presses into toggle packets, advance and draw client
 * effects, and widen the field of view by the effects' boost. They also flatten frozen living
 * entities while those entities render. The pre and post render handlers share a stack of flags,
 * so a pose pushed before rendering is popped after it.
 */
package mrhb.unayoa.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayDeque;

import mrhb.unayoa.UNayoa;
import mrhb.unayoa.projection.FreezeData;
import mrhb.unayoa.projection.ProjectionNet;
import mrhb.unayoa.projection.ProjectionRuntime;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

public final class ClientEvents {

    public static final KeyMapping PROJECTION_KEY = new KeyMapping(
            "key.u-nayoa.projection", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, "category.u-nayoa");

    private ClientEvents() {}

    @Mod.EventBusSubscriber(modid = UNayoa.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBus {

        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(PROJECTION_KEY);
        }

        @SubscribeEvent
        public static void addHudLayer(AddGuiOverlayLayersEvent event) {
            event.getLayeredDraw().add(UNayoa.id("projection_hud"),
                    (graphics, tracker) -> ProjectionHud.render(graphics, tracker.getGameTimeDeltaPartialTick(false)));
        }
    }

    @Mod.EventBusSubscriber(modid = UNayoa.MOD_ID, value = Dist.CLIENT)
    public static final class ForgeBus {

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
            Minecraft mc = Minecraft.getInstance();
            // Drains every queued click, so several presses within one tick each send a toggle;
            // clicks made while there is no player are consumed and dropped.
            while (PROJECTION_KEY.consumeClick()) {
                if (mc.player != null) ProjectionNet.sendToggle();
            }
            ClientFx.tick(mc);
            if (mc.player != null) TracedMovement.apply(mc.player);
        }

        @SubscribeEvent
        public static void onRenderLevel(RenderLevelStageEvent event) {
            // Effects are drawn at this one stage only, not at every stage the event fires for.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
            ClientFx.render(event.getPoseStack(), event.getCamera(), event.getPartialTick());
        }

        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Clearing on logout keeps effects from one session out of the next.
            ClientFx.clear();
        }

        @SubscribeEvent
        public static void onComputeFov(ViewportEvent.ComputeFov event) {
            // Only a field of view derived from the configured setting is adjusted.
            if (!event.usedConfiguredFov()) return;
            double boost = ClientFx.fovBoost((float) event.getPartialTick());
            // Boosts of 0.005 or less are ignored; otherwise a field of view of 70 with boost 0.2
            // becomes 84, capped at 128.
            if (boost > 0.005) {
                event.setFOV(Math.min(128d, event.getFOV() * (1d + boost)));
            }
        }

        // One entry per living render: whether the pre handler pushed a pose that the post handler must pop.
        private static final ArrayDeque<Boolean> PUSHED = new ArrayDeque<>();

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
            LivingEntity entity = event.getEntity();
            FreezeData fd = ProjectionRuntime.getFrozen(entity);
            boolean frozen = fd != null;
            PUSHED.push(frozen);
            // A flag is pushed for every entity, frozen or not, so each post event pops one entry
            // that matches its own pre event.
            if (frozen) {
                PoseStack poseStack = event.getPoseStack();
                poseStack.pushPose();
                // Rotating into the frozen yaw, scaling depth to 4.5% and rotating back flattens
                // the body along its facing direction rather than along world Z.
                poseStack.mulPose(Axis.YP.rotationDegrees(-fd.yaw));
                poseStack.scale(1.0f, 1.0f, 0.045f);
                poseStack.mulPose(Axis.YP.rotationDegrees(fd.yaw));
            }
        }

        /**
         * The highest priority pops before other post handlers run; the emptiness check stops a
         * post with no matching pre from throwing.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
            if (!PUSHED.isEmpty() && PUSHED.pop()) {
                event.getPoseStack().popPose();
            }
        }
    }
}
