// Stand-in of Forge for running the mod here: a stage of drawing the world.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

import org.joml.Matrix4f;

public class RenderLevelStageEvent extends Event {
    public enum Stage {
        AFTER_SOLID_BLOCKS, AFTER_TRANSLUCENT_BLOCKS, AFTER_LEVEL
    }

    private final Stage stage;
    private final Matrix4f poseStack;
    private final Camera camera;
    private final float partialTick;

    public RenderLevelStageEvent(Stage stage, Matrix4f poseStack, Camera camera, float partialTick) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.camera = camera;
        this.partialTick = partialTick;
    }

    public Stage getStage() { return stage; }
    /** The model-view matrix of the stage. */
    public Matrix4f getPoseStack() { return poseStack; }
    public Camera getCamera() { return camera; }
    public float getPartialTick() { return partialTick; }
}
