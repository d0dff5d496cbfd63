// Stand-in of Minecraft for running the mod here: an entity with an id, a position, a facing, a box
// and a velocity; move() goes through collide(), which clips the movement against solid blocks.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;
    private int id = nextId++;
    private final Level level;
    private final float width;
    private final float height;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed;
    private boolean swimming;
    private boolean sprinting;
    private Entity vehicle;
    public boolean hurtMarked;
    public int tickCount;

    public Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public Level level() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    /**
     * Gives the current position for any partial tick; Minecraft's interpolates from the previous
     * tick's position.
     */
    public Vec3 getPosition(float partialTick) { return position(); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getBbWidth() { return width; }
    public float getBbHeight() { return height; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public boolean isSpectator() { return false; }
    public boolean isSwimming() { return swimming; }
    public void setSwimming(boolean swimming) { this.swimming = swimming; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public Entity getVehicle() { return vehicle; }
    /**
     * Only sets the vehicle; Minecraft's also adds the entity as a passenger.
     */
    public void startRiding(Entity vehicle) { this.vehicle = vehicle; }
    public DamageSources damageSources() { return new DamageSources(); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public AABB getBoundingBox() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    /**
     * Only counts ticks; Minecraft's base tick also handles fire, fluids and more.
     */
    public void tick() { tickCount++; }

    /**
     * No step-up and no ground or collision flags, unlike Minecraft's move, which also takes a
     * mover type.
     */
    public void move(Vec3 movement) {
        Vec3 allowed = collide(movement);
        setPos(x + allowed.x, y + allowed.y, z + allowed.z);
    }

    /** Clips the movement against solid blocks, Y first, then X, then Z. */
    private Vec3 collide(Vec3 movement) {
        AABB box = getBoundingBox();
        List<AABB> walls = level.getBlockCollisions(this, box.inflate(Math.abs(movement.x) + 1,
                Math.abs(movement.y) + 1, Math.abs(movement.z) + 1));
        double dy = clip(walls, box, 1, movement.y);
        box = box.move(0, dy, 0);
        // Always X before Z; Minecraft's clips Z first when it is the larger move.
        double dx = clip(walls, box, 0, movement.x);
        box = box.move(dx, 0, 0);
        return new Vec3(dx, dy, clip(walls, box, 2, movement.z));
    }

    /** Shortens a move along one axis so the box stops at the first wall in its way. */
    private static double clip(List<AABB> walls, AABB box, int axis, double d) {
        double[] b = bounds(box);
        for (AABB wall : walls) {
            double[] w = bounds(wall);
            boolean inLine = true;
            for (int a = 0; a < 3; a++) {
                if (a != axis && !(b[a] < w[a + 3] && b[a + 3] > w[a])) inLine = false;
            }
            if (!inLine) continue;
            if (d > 0 && b[axis + 3] <= w[axis]) d = Math.min(d, w[axis] - b[axis + 3]);
            else if (d < 0 && b[axis] >= w[axis + 3]) d = Math.max(d, w[axis + 3] - b[axis]);
        }
        return d;
    }

    private static double[] bounds(AABB b) {
        return new double[]{b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ};
    }
}
