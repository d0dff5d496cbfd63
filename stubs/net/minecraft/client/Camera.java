// Stand-in of Minecraft for running the mod here: where the view is and how it is turned.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class Camera {
    private final Vec3 position;
    private final float yRot;

    public Camera(Vec3 position, float yRot) {
        this.position = position;
        this.yRot = yRot;
    }

    public Vec3 getPosition() { return position; }
    /**
     * Always straight up: this stub has no pitch, unlike Minecraft's camera.
     */
    public Vector3f getUpVector() { return new Vector3f(0, 1, 0); }

    public Vector3f getLeftVector() {
        double yaw = Math.toRadians(yRot);
        return new Vector3f((float) Math.cos(yaw), 0, (float) Math.sin(yaw));
    }
}
