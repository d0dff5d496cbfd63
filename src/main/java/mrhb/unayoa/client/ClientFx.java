/*
 * Keeps five lists of short-lived client effects (panels, streaks, shards, rings and block debris)
 * that tick advances and ages and render draws each frame, interpolating motion by the partial
 * tick. Events enter through spawnFx and spawnBlockDebris, while tick also adds trails for
 * actively projecting players, eases an intensity value used for FOV widening, and smooths a speed
 * readout for the local player. Freeze entries held by the projection runtime are aged in tick and
 * drawn by render as pulsing framed panels. All state is static; clear resets it, and tick calls
 * clear whenever no level is loaded.
 */
package mrhb.unayoa.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import mrhb.unayoa.projection.FreezeData;
import mrhb.unayoa.projection.ProjState;
import mrhb.unayoa.projection.ProjectionNet;
import mrhb.unayoa.projection.ProjectionRuntime;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client-side FX for the Unayoa ability, rendered in world space from immediate geometry.
 * <p>
 * Bursts triggered through {@link #spawnFx} add shards, rings, panels and streaks; active projecting players
 * leave panel and streak trails behind them; frozen entities get a pulsing framed panel.
 *
 * <b>Block debris.</b> {@link #spawnBlockDebris} spawns small cubes for every given block, using the block's
 * own sprite (a sub-square of the real texture per cube) tinted by its block colour. They fly, hit the floor,
 * bounce, come to rest and fade out at the end of their life; the physics runs in {@link #tick} and the cubes
 * are rendered in their own textured pass in {@link #render}. The oldest cubes are dropped first when there are
 * too many.
 */
public final class ClientFx {

    /**
     * The class only exposes static members, so it is never instantiated.
     */
    private ClientFx() {
    }

    /**
     * One shared generator supplies every random jitter in sizes, lifetimes, directions and UV
     * offsets.
     */
    private static final Random RAND = new Random();

    // ---------- particle classes ----------

    /** A translucent framed panel with a moving scan line. */
    private static final class Panel {
        /**
         * Position is the panel centre in world space, yaw and tilt are degrees as emitPanel reads
         * them, width and height are in blocks, and the lifetime is in ticks.
         */
        final Vec3 pos;
        final float yaw;
        final double w;
        final double h;
        final int maxAge;
        final float tilt;
        int age = 0;

        Panel(Vec3 pos, float yaw, double w, double h, int maxAge, float tilt) {
            this.pos = pos;
            this.yaw = yaw;
            this.w = w;
            this.h = h;
            this.maxAge = maxAge;
            this.tilt = tilt;
        }
    }

    /** A fast camera-facing streak. */
    private static final class Streak {
        /**
         * pos is the head and moves by vel each tick; len is how far the quad reaches back from
         * the head along the velocity direction.
         */
        Vec3 pos;
        final Vec3 vel;
        final double len;
        final int maxAge;
        int age = 0;

        Streak(Vec3 pos, Vec3 vel, double len, int maxAge) {
            this.pos = pos;
            this.vel = vel;
            this.len = len;
            this.maxAge = maxAge;
        }
    }

    /** A tumbling shard. */
    private static final class Shard {
        /**
         * vel decays each tick under drag and gravity; spin is degrees per tick, multiplied by the
         * interpolated age at draw time.
         */
        Vec3 pos;
        Vec3 vel;
        final float size;
        final float spin;
        final int maxAge;
        int age = 0;

        Shard(Vec3 pos, Vec3 vel, float size, float spin, int maxAge) {
            this.pos = pos;
            this.vel = vel;
            this.size = size;
            this.spin = spin;
            this.maxAge = maxAge;
        }
    }

    /** An expanding ring. */
    private static final class Ring {
        /**
         * The radius is not stored; render derives it from age, growing from 0.4 to 13.4 blocks
         * over maxAge.
         */
        final Vec3 pos;
        final float yaw;
        final int maxAge;
        int age = 0;

        Ring(Vec3 pos, float yaw, int maxAge) {
            this.pos = pos;
            this.yaw = yaw;
            this.maxAge = maxAge;
        }
    }

    /**
     * A chunk of broken block flying free. One instance is used for its whole life (physics fields get
     * updated in place); {@link #resting} flips on once it has landed slowly enough, after which it stops
     * moving and spinning and just counts down its life.
     */
    private static final class Debris {
        Vec3 pos;
        Vec3 vel;
        final float size;
        /**
         * u0/v0 and u1/v1 are absolute block-atlas coordinates of the sub-square mapped onto every
         * face; the tint is multiplied by a per-face brightness when drawn.
         */
        final float u0;
        final float v0;
        final float u1;
        final float v1;
        final float tintR;
        final float tintG;
        final float tintB;
        /**
         * axis is a unit vector fixed for the piece's life; angle is in radians and grows by spin
         * on each airborne tick.
         */
        final Vector3f axis;
        float angle;
        float spin;
        final int maxAge;
        int age = 0;
        boolean resting = false;

        Debris(Vec3 pos, Vec3 vel, float size, float u0, float v0, float u1, float v1, float tintR, float tintG,
                float tintB, Vector3f axis, float angle, float spin, int maxAge) {
            this.pos = pos;
            this.vel = vel;
            this.size = size;
            this.u0 = u0;
            this.v0 = v0;
            this.u1 = u1;
            this.v1 = v1;
            this.tintR = tintR;
            this.tintG = tintG;
            this.tintB = tintB;
            this.axis = axis;
            this.angle = angle;
            this.spin = spin;
            this.maxAge = maxAge;
        }
    }

    /**
     * In the shown code these lists are appended to by the spawners, aged and culled by tick,
     * emptied by clear and only read by render. Because pieces are appended at the end, index 0 of
     * DEBRIS holds the oldest piece.
     */
    private static final List<Panel> PANELS = new ArrayList<>();
    private static final List<Streak> STREAKS = new ArrayList<>();
    private static final List<Shard> SHARDS = new ArrayList<>();
    private static final List<Ring> RINGS = new ArrayList<>();
    private static final List<Debris> DEBRIS = new ArrayList<>();
    /** Debris alive at once is capped (oldest go first). */
    private static final int MAX_DEBRIS = 260;

    /** Short screen flash counter, counts down by one each tick. */
    private static int boomFlash = 0;

    /**
     * The last two tick values are kept so intensity() can blend between them within a frame.
     */
    private static float prevIntensity = 0f;
    private static float curIntensity = 0f;
    /** Smoothed horizontal speed readout of the local player. */
    private static double displaySpeed = 0.0;
    /**
     * Last recorded position per projecting player, turning positions into per-tick displacement.
     * Weak keys let players no longer referenced elsewhere drop out; the synchronized wrapper
     * covers single calls only.
     */
    private static final Map<Player, Vec3> LAST_POSITIONS =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Runs from 6 right after a boom down to 0.
     */
    public static int boomFlash() {
        return boomFlash;
    }

    public static double displaySpeed() {
        return displaySpeed;
    }

    /**
     * Tick calls this whenever no level is loaded, so effects and readouts never carry over
     * between worlds.
     */
    public static void clear() {
        PANELS.clear();
        STREAKS.clear();
        SHARDS.clear();
        RINGS.clear();
        DEBRIS.clear();
        LAST_POSITIONS.clear();
        // Client freeze entries belong to the world that was left, so their panels go too.
        for (Map.Entry<LivingEntity, FreezeData> entry : ProjectionRuntime.frozenEntries(true)) {
            ProjectionRuntime.setFrozen(entry.getKey(), null);
        }
        boomFlash = 0;
        prevIntensity = 0f;
        curIntensity = 0f;
        displaySpeed = 0.0;
    }

    // ---------- intensity + zoom ----------

    public static float intensity(float partialTick) {
        // Linear blend between the last two tick values; e.g. prev 0.2, cur 0.4 and partialTick
        // 0.5 give 0.3.
        return prevIntensity + (curIntensity - prevIntensity) * partialTick;
    }

    /** FOV widening that follows the current intensity. */
    public static double fovBoost(float partialTick) {
        // The boost is 12% of the intensity, so an intensity of 0.9 adds 0.108.
        return intensity(partialTick) * 0.12;
    }

    // ---------- tick ----------

    public static void tick(Minecraft mc) {
        // Without a level there is nothing to collide with or trail, so all state is dropped and
        // the tick ends early.
        ClientLevel level = mc.level;
        if (level == null) {
            clear();
            return;
        }

        // removeIf advances and culls in one pass; age is incremented before the check, so a
        // maxAge of 12 gives exactly 12 ticks of life.
        PANELS.removeIf(p -> {
            p.age++;
            return p.age >= p.maxAge;
        });
        RINGS.removeIf(r -> {
            r.age++;
            return r.age >= r.maxAge;
        });
        STREAKS.removeIf(s -> {
            // Streaks keep a constant velocity with no drag or gravity.
            s.pos = s.pos.add(s.vel);
            s.age++;
            return s.age >= s.maxAge;
        });
        SHARDS.removeIf(s -> {
            // Shards lose 8% of their velocity each tick and gain 0.02 downward, so they slow and
            // arc towards the ground.
            s.vel = s.vel.multiply(0.92, 0.92, 0.92).add(0, -0.02, 0);
            s.pos = s.pos.add(s.vel);
            s.age++;
            return s.age >= s.maxAge;
        });
        if (boomFlash > 0) {
            boomFlash--;
        }

        // Debris: simple gravity flight, floor collision (bounce), then rest until it expires.
        DEBRIS.removeIf(d -> {
            // Resting pieces skip all physics and only age.
            if (!d.resting) {
                // Horizontal drag of 4% per tick, none vertically, then gravity of 0.055 per tick.
                d.vel = d.vel.multiply(0.96, 1.0, 0.96).add(0, -0.055, 0);
                Vec3 next = d.pos.add(d.vel);
                // The probe is the block under the cube's bottom face at its next position, half
                // its size below the centre; any non-air block counts as floor, whatever its
                // shape.
                BlockPos below = BlockPos.containing(next.x, next.y - d.size * 0.5, next.z);
                // Collision is only tested while the piece is falling.
                if (d.vel.y < 0 && !level.getBlockState(below).isAir()) {
                    double speed = d.vel.length();
                    // Slow impacts end the flight: e.g. vel (0.05, -0.06, 0) has speed about
                    // 0.078, below 0.09, so the piece rests where it is.
                    if (speed < 0.09) {
                        d.resting = true;
                        d.spin = 0f;
                        d.vel = Vec3.ZERO;
                    } else {
                        // Faster impacts bounce: horizontal speed keeps 60% and vertical speed
                        // flips and keeps 38%, so (0.1, -0.3, 0) becomes (0.06, 0.114, 0). Only
                        // the horizontal part is applied this tick, which keeps the piece above
                        // the floor block.
                        d.vel = new Vec3(d.vel.x * 0.6, -d.vel.y * 0.38, d.vel.z * 0.6);
                        d.pos = d.pos.add(d.vel.x, 0, d.vel.z);
                    }
                } else {
                    d.pos = next;
                }
                // On the landing tick spin was just zeroed, so the angle does not change.
                d.angle += d.spin;
            }
            d.age++;
            return d.age >= d.maxAge;
        });

        // Intensity eases towards the local player's projection momentum.
        prevIntensity = curIntensity;
        // prevIntensity was saved just above, before easing, so intensity() interpolates across
        // this tick's change.
        Player self = mc.player;
        float target = 0f;
        if (self != null) {
            ProjState st = ProjectionRuntime.peek(self);
            if (st != null && st.active) {
                // Momentum 24 maps to 0.9; e.g. momentum 12 gives 0.45, while a missing or
                // inactive state leaves the target at 0.
                target = st.momentum / 24.0f * 0.9f;
            }
        }
        // Exponential easing closes 18% of the remaining gap per tick; from 0 towards 0.9 the
        // first tick reaches 0.162.
        curIntensity += (target - curIntensity) * 0.18f;

        if (self != null) {
            // This reads the position stored by the previous tick's trail loop, which runs later
            // in this method; when the player is not projecting their entry was removed, the
            // movement counts as 0 and the readout decays.
            Vec3 prev = LAST_POSITIONS.get(self);
            double moved = prev != null ? self.position().subtract(prev).horizontalDistance() : 0.0;
            // Moving average with weight 0.15 on the new sample; at a steady 0.5 blocks per tick
            // it settles at 0.5 × 72 = 36.
            displaySpeed = displaySpeed * 0.85 + moved * 72.0 * 0.15;
        }

        // Age the client-side freeze entries and drop expired or dead ones.
        for (Map.Entry<LivingEntity, FreezeData> entry : ProjectionRuntime.frozenEntries(true)) {
            FreezeData data = entry.getValue();
            data.age++;
            data.ticksLeft--;
            // An entry stays until ticksLeft reaches -10, ten ticks after it hits zero, keeping
            // its panel visible briefly; dead entities are dropped at once.
            if (data.ticksLeft <= -10 || !entry.getKey().isAlive()) {
                ProjectionRuntime.setFrozen(entry.getKey(), null);
            }
        }

        // Trails for every actively projecting player in the level.
        for (Player player : level.players()) {
            ProjState st = ProjectionRuntime.peek(player);
            // Players with no projection state are left alone, including any stored position.
            if (st == null) {
                continue;
            }
            if (!st.active) {
                // Forgetting the position on deactivation means the next activation starts from
                // zero displacement instead of a jump.
                LAST_POSITIONS.remove(player);
                continue;
            }
            Vec3 pos = player.position();
            // On the first active tick the current position stands in for the previous one, giving
            // zero speed and no trail.
            Vec3 prev = LAST_POSITIONS.getOrDefault(player, pos);
            LAST_POSITIONS.put(player, pos);
            Vec3 vel = pos.subtract(prev);
            double speed = new Vec3(vel.x, 0, vel.z).length();
            // Below 0.3 blocks per tick horizontally no trail is emitted, although the position is
            // still recorded.
            if (speed < 0.3) {
                continue;
            }
            // Degrees from the horizontal motion, zero when moving along +z; emitPanel turns this
            // yaw into a forward vector along the motion, so the panel faces the way the player
            // moves.
            float yaw = (float) Math.toDegrees(Math.atan2(-vel.x, vel.z));

            // Above 1.1 blocks per tick a panel spawns every tick, otherwise only on even
            // tickCount values.
            int spawnEvery = speed > 1.1 ? 1 : 2;
            if (player.tickCount % spawnEvery == 0) {
                // The panel sits 0.8 of this tick's displacement behind the player, at 55% of
                // their height.
                Vec3 trailPos = pos.add(-vel.x * 0.8, player.getBbHeight() * 0.55, -vel.z * 0.8);
                PANELS.add(new Panel(
                        trailPos, yaw,
                        1.15 + RAND.nextDouble() * 0.2,
                        2.05 + RAND.nextDouble() * 0.25,
                        13 + RAND.nextInt(4),
                        (RAND.nextFloat() - 0.5f) * 8f));
            }
            if (speed > 0.55) {
                Vec3 dir = new Vec3(vel.x, 0, vel.z).normalize();
                // Since speed exceeds 0.55, (int)(speed * 2) is at least 1, so 3 to 6 streaks
                // spawn; e.g. speed 0.8 gives 3 and speed 2.5 or more gives 6.
                int streakCount = 2 + Math.min((int) (speed * 2.0), 4);
                for (int i = 0; i < streakCount; i++) {
                    Vec3 side = new Vec3(-dir.z, 0, dir.x);
                    // Streaks scatter up to 1.2 blocks to either side of the motion and 0.3 to 1.9
                    // blocks up, then fly backwards against the motion.
                    Vec3 off = side.scale((RAND.nextDouble() - 0.5) * 2.4)
                            .add(0, 0.3 + RAND.nextDouble() * 1.6, 0);
                    STREAKS.add(new Streak(
                            pos.add(off),
                            dir.scale(-(0.35 + RAND.nextDouble() * 0.5)),
                            0.9 + speed * 1.6,
                            4 + RAND.nextInt(4)));
                }
                // The chime plays on every seventh tickCount while moving fast, quietly and at a
                // randomised high pitch.
                if (player.tickCount % 7 == 0) {
                    level.playLocalSound(pos.x, pos.y, pos.z, SoundEvents.AMETHYST_BLOCK_CHIME,
                            SoundSource.PLAYERS, 0.22f, 1.5f + RAND.nextFloat() * 0.5f, false);
                }
            }
        }
    }

    // ---------- event bursts ----------

    public static void spawnFx(int fx, Vec3 pos, float yaw) {
        // Ids matching no case fall to the empty default and spawn nothing.
        switch (fx) {
            // Shatter and frame break differ only in shard count and launch power.
            case ProjectionNet.FX_SHATTER -> burstShards(pos, 26, 0.34);
            case ProjectionNet.FX_FRAME_BREAK -> burstShards(pos, 12, 0.22);
            case ProjectionNet.FX_BOOM -> { // ring + radial streaks + short screen flash
                RINGS.add(new Ring(pos, yaw, 12));
                boomFlash = 6;
                double yawRad = Math.toRadians(yaw);
                // right is horizontal and perpendicular to the yaw direction; with up it spans the
                // vertical plane holding the ring and streaks, so they face along the yaw.
                Vec3 right = new Vec3(Math.cos(yawRad), 0, Math.sin(yawRad));
                Vec3 up = new Vec3(0, 1, 0);
                for (int i = 0; i < 24; i++) {
                    // Twenty-four angles 15 degrees apart, each giving one streak starting 0.4
                    // from the centre and flying outwards at 0.9 per tick.
                    double a = (i / 24.0) * Math.PI * 2.0;
                    Vec3 dir = right.scale(Math.cos(a)).add(up.scale(Math.sin(a)));
                    STREAKS.add(new Streak(pos.add(dir.scale(0.4)), dir.scale(0.9), 1.6, 7));
                }
            }
            case ProjectionNet.FX_DODGE -> { // one panel plus a few scattered streaks
                // Yaw jitters by up to 20 degrees either way and tilt by up to 7.
                PANELS.add(new Panel(pos, yaw + (RAND.nextFloat() - 0.5f) * 40f,
                        1.1, 2.0, 10, (RAND.nextFloat() - 0.5f) * 14f));
                for (int i = 0; i < 6; i++) {
                    // y lies in 0 to 0.4, so streaks spread mostly sideways and never downward;
                    // near-zero vectors are skipped since they give no direction.
                    Vec3 d = new Vec3(RAND.nextDouble() - 0.5, RAND.nextDouble() * 0.4, RAND.nextDouble() - 0.5);
                    if (d.lengthSqr() > 1.0e-4) {
                        STREAKS.add(new Streak(pos, d.normalize().scale(0.5 + RAND.nextDouble() * 0.4), 1.2,
                                5 + RAND.nextInt(3)));
                    }
                }
            }
            default -> {
            }
        }
    }

    // ---------- block debris ----------

    /** Spawns tumbling block pieces for each given block position and adds them to the physics list. */
    public static void spawnBlockDebris(List<BlockPos> positions, List<Integer> stateIds, float yaw) {
        // positions and stateIds are parallel lists and stateIds needs at least as many entries as
        // positions; with no level nothing spawns.
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) {
            return;
        }
        double yawRad = Math.toRadians(yaw);
        // (-sin, cos) of the yaw is the same horizontal forward vector emitPanel uses, so pieces
        // are pushed along the given yaw.
        double pushX = -Math.sin(yawRad);
        double pushZ = Math.cos(yawRad);

        for (int n = 0; n < positions.size(); n++) {
            BlockPos pos = positions.get(n);
            // Air states are skipped since they have nothing to show.
            BlockState state = Block.stateById(stateIds.get(n));
            if (state.isAir()) {
                continue;
            }
            // The model's particle sprite supplies the texture region inside the block atlas.
            TextureAtlasSprite sprite = mc.getBlockRenderer().getBlockModel(state).getParticleIcon();

            // Block colour tint (grass, leaves, water, foliage ...). Blocks without a tint stay white.
            float tintR = 1f;
            float tintG = 1f;
            float tintB = 1f;
            // Tint index 0; a result of -1 means no tint. Otherwise each byte is scaled to 0..1,
            // e.g. 0x80FF00 gives about 0.502, 1.0 and 0.0.
            int tintRgb = mc.getBlockColors().getColor(state, level, pos, 0);
            if (tintRgb != -1) {
                tintR = ((tintRgb >> 16) & 0xFF) / 255f;
                tintG = ((tintRgb >> 8) & 0xFF) / 255f;
                tintB = (tintRgb & 0xFF) / 255f;
            }

            int perBlock = 4;
            for (int k = 0; k < perBlock; k++) {
                // Eviction happens per cube, so a large batch pushes out earlier pieces: breaking
                // 100 blocks tries 400 cubes and only the last 260 remain.
                if (DEBRIS.size() >= MAX_DEBRIS) {
                    DEBRIS.remove(0);
                }
                // Edge length between 0.14 and 0.30 blocks.
                float size = 0.14f + RAND.nextFloat() * 0.16f;
                // Tiny little sub-square of the real sprite = it looks like a chunk of the block, not just its average color
                float rangeUV = 10f;
                // Offsets are texels of a 16-texel sprite; the square spans 6 texels from an
                // offset below 10, so it ends by texel 16 and stays inside the sprite. E.g. offset
                // 3 maps 3/16 to 9/16 of the sprite width.
                float uOff = RAND.nextFloat() * rangeUV;
                float vOff = RAND.nextFloat() * rangeUV;
                float u0 = sprite.getU(uOff / 16f);
                float v0 = sprite.getV(vOff / 16f);
                float u1 = sprite.getU((uOff + rangeUV * 0.6f) / 16f);
                float v1 = sprite.getV((vOff + rangeUV * 0.6f) / 16f);

                Vector3f axis = new Vector3f(RAND.nextFloat() - 0.5f, RAND.nextFloat() - 0.5f, RAND.nextFloat() - 0.5f);
                // Guards against normalizing a near-zero random vector; the fallback spins around
                // the vertical.
                if (axis.lengthSquared() < 1.0e-4f) {
                    axis.set(0, 1, 0);
                }
                axis.normalize();

                // Pieces start in the middle half of the block, launched 0.22 along the yaw with
                // up to 0.15 jitter on each horizontal axis and 0.12 to 0.40 upward. They get a
                // start angle up to about 2π, spin up to 0.25 radians per tick either way and live
                // 45 to 69 ticks.
                DEBRIS.add(new Debris(
                        new Vec3(pos.getX() + 0.25 + RAND.nextDouble() * 0.5,
                                pos.getY() + 0.25 + RAND.nextDouble() * 0.5,
                                pos.getZ() + 0.25 + RAND.nextDouble() * 0.5),
                        new Vec3(pushX * 0.22 + (RAND.nextDouble() - 0.5) * 0.3,
                                0.12 + RAND.nextDouble() * 0.28,
                                pushZ * 0.22 + (RAND.nextDouble() - 0.5) * 0.3),
                        size, u0, v0, u1, v1,
                        tintR, tintG, tintB,
                        axis, RAND.nextFloat() * 6.28f, (RAND.nextFloat() - 0.5f) * 0.5f,
                        45 + RAND.nextInt(25)));
            }
        }
    }

    /**
     * Shards share one start point; the -0.35..0.65 y range before normalizing tilts the spread
     * upward. Speed is power times 0.5 to 1.5, size 0.07 to 0.21, spin up to 20 degrees per tick
     * and life 12 to 20 ticks.
     */
    private static void burstShards(Vec3 pos, int count, double power) {
        for (int i = 0; i < count; i++) {
            Vec3 dir = new Vec3(RAND.nextDouble() - 0.5, RAND.nextDouble() - 0.35, RAND.nextDouble() - 0.5)
                    .normalize();
            SHARDS.add(new Shard(
                    pos,
                    dir.scale(power * (0.5 + RAND.nextDouble())),
                    0.07f + RAND.nextFloat() * 0.14f,
                    (RAND.nextFloat() - 0.5f) * 40f,
                    12 + RAND.nextInt(9)));
        }
    }

    // ---------- rendering ----------

    public static void render(Matrix4f modelView, Camera camera, float partialTick) {
        // Frozen entries are fetched first so an empty scene skips every GL state change.
        List<Map.Entry<LivingEntity, FreezeData>> frozen =
                ProjectionRuntime.frozenEntries(true);
        if (PANELS.isEmpty() && STREAKS.isEmpty() && SHARDS.isEmpty() && RINGS.isEmpty()
                && DEBRIS.isEmpty() && frozen.isEmpty()) {
            return;
        }
        Vec3 cam = camera.getPosition();
        // Translating by the negative camera position lets every emitter pass world coordinates
        // straight in.
        Matrix4f mat = new Matrix4f(modelView).translate((float) -cam.x, (float) -cam.y, (float) -cam.z);

        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.enableBlend();
        // Additive blending (source alpha, one) makes overlaps glow brighter; depth writes are off
        // so translucent quads do not hide each other, while depth testing still hides them behind
        // terrain, and culling is off so panels and streaks show from both sides.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();

        // One batch collects every coloured quad, so everything added to it must use position and
        // colour only.
        BufferBuilder bb = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);

        for (Panel panel : PANELS) {
            // t runs from 0 towards 1 over the life; alpha fades linearly from 0.85.
            float t = (panel.age + partialTick) / panel.maxAge;
            float a = clamp01(1.0f - t) * 0.85f;
            emitPanel(mat, bb, panel.pos, panel.yaw, panel.tilt, panel.w, panel.h, a, t);
        }
        for (Map.Entry<LivingEntity, FreezeData> entry : frozen) {
            LivingEntity entity = entry.getKey();
            FreezeData freeze = entry.getValue();
            // Dead entities are skipped here; tick removes their entries.
            if (!entity.isAlive()) {
                continue;
            }
            Vec3 center = entity.getPosition(partialTick).add(0, entity.getBbHeight() * 0.5, 0);
            // Alpha pulses between 0.3 and 0.8, and the scan line sweeps from top to bottom every
            // 10 ticks.
            float pulse = 0.55f + 0.25f * (float) Math.sin((freeze.age + partialTick) * 0.55f);
            emitPanel(mat, bb, center, freeze.yaw, 0f,
                    entity.getBbWidth() + 0.9, entity.getBbHeight() + 0.55,
                    pulse, ((freeze.age + partialTick) % 10f) / 10f);
        }
        for (Streak s : STREAKS) {
            float t = (s.age + partialTick) / s.maxAge;
            float a = clamp01(1.0f - t) * 0.75f;
            // The head is extrapolated by vel times partialTick, matching the per-tick motion in
            // tick.
            emitStreak(mat, bb, cam, s.pos.add(s.vel.scale(partialTick)), s.vel, s.len, a);
        }
        for (Shard s : SHARDS) {
            float t = (s.age + partialTick) / s.maxAge;
            float a = clamp01(1.0f - t) * 0.9f;
            emitShard(mat, bb, camera, s, partialTick, a);
        }
        for (Ring ring : RINGS) {
            float t = (ring.age + partialTick) / ring.maxAge;
            // Radius grows from 0.4 to 13.4 blocks while alpha falls from 0.8 to 0.
            emitRing(mat, bb, ring.pos, ring.yaw, 0.4 + t * 13.0, clamp01(1.0f - t) * 0.8f);
        }

        // The coloured batch has to be drawn before the shader and vertex format change for the
        // debris. It is empty when only debris is left, and an empty batch cannot be built.
        MeshData colored = bb.build();
        if (colored != null) BufferUploader.drawWithShader(colored);

        // Block debris: block atlas + vertex tint, so the cubes wear the (tinted) sprite of the
        // block they were made from.
        if (!DEBRIS.isEmpty()) {
            // The textured pass switches shader, binds the block atlas, returns to normal alpha
            // blending and turns culling on, relying on the counter-clockwise corner order.
            RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
            RenderSystem.setShaderTexture(0, InventoryMenu.BLOCK_ATLAS);
            RenderSystem.defaultBlendFunc();
            RenderSystem.enableCull();
            bb = Tesselator.getInstance().begin(
                    VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
            Quaternionf rot = new Quaternionf();
            Vector3f corner = new Vector3f();
            for (Debris d : DEBRIS) {
                // E.g. at t 0.9 alpha is (1 − 0.9) × 4 = 0.4.
                float t = (d.age + partialTick) / d.maxAge;
                // Full opacity until the last quarter of its life, then a quick fade out
                float alpha = t > 0.75f ? clamp01((1f - t) * 4f) : 1f;
                // Resting pieces have zero velocity, so they are drawn at their stored position.
                Vec3 p = d.resting ? d.pos : d.pos.add(d.vel.scale(partialTick));
                // The angle is interpolated with spin, which is zero once the piece rests.
                rot.identity().rotateAxis(d.angle + d.spin * partialTick, d.axis.x, d.axis.y, d.axis.z);
                emitDebrisCube(mat, bb, d, p, rot, corner, alpha);
            }
            // DEBRIS is non-empty here and each cube adds 24 vertices, so this batch is never
            // empty.
            BufferUploader.drawWithShader(bb.buildOrThrow());
        }

        // restore the state other renderers expect
        RenderSystem.depthMask(true);
        // The method ends with depth writes on, culling on and default blending, with blending
        // disabled.
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Keeps fades within 0 to 1; e.g. 1.2 becomes 1 and -0.1 becomes 0.
     */
    private static float clamp01(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    // A cube as 6 faces of 4 corners each, stored as x, y, z signs (-1/+1) per corner, counter-
    // clockwise seen from outside so that culling keeps the outer sides.
    private static final int[][] FACE_CORNERS = {
            // +y (top): y = 1
            {-1,1,-1, -1,1, 1, 1,1, 1, 1,1,-1},
            // -y (bottom): y = -1
            {-1,-1, 1, -1,-1,-1, 1,-1,-1, 1,-1, 1},
            // -x (left): x = -1
            {-1,-1,-1, -1,-1,1, -1,1,1, -1,1,-1},
            // +x (right): x = 1
            {1,-1,1, 1,-1,-1, 1,1,-1, 1,1,1},
            // -z (front): z = -1
            {1,-1,-1, -1,-1,-1, -1,1,-1, 1,1,-1},
            // +z (back): z = 1
            {-1,-1,1, 1,-1,1, 1,1,1, -1,1,1}
    };
    // Fixed per-face shading so the cube still reads as a 3D object without any light lookup.
    private static final float[] FACE_BRIGHTNESS = {1.0f, 0.55f, 0.8f, 0.8f, 0.7f, 0.7f};

    private static void emitDebrisCube(Matrix4f mat, BufferBuilder bb, Debris d, Vec3 c,
            Quaternionf rot, Vector3f tmp, float alpha) {
        // Corner signs are scaled by half the edge length, rotated about the centre, then offset
        // to the interpolated position c; tmp is reused for every corner.
        float h = d.size * 0.5f;
        for (int face = 0; face < 6; face++) {
            int[] idx = FACE_CORNERS[face];
            float br = FACE_BRIGHTNESS[face];
            for (int v = 0; v < 4; v++) {
                tmp.set(idx[v * 3] * h, idx[v * 3 + 1] * h, idx[v * 3 + 2] * h);
                rot.transform(tmp);
                // Corners 0 and 3 take u0 and corners 1 and 2 take u1, while corners 0 and 1 take
                // v0, so each face shows the whole sub-square.
                float u = v == 0 || v == 3 ? d.u0 : d.u1;
                float vv = v < 2 ? d.v0 : d.v1;
                // Tint times face brightness; e.g. an untinted piece's bottom face gets 0.55 in
                // every channel.
                bb.addVertex(mat, (float) (c.x + tmp.x), (float) (c.y + tmp.y), (float) (c.z + tmp.z))
                        .setUv(u, vv)
                        .setColor(d.tintR * br, d.tintG * br, d.tintB * br, alpha);
            }
        }
    }

    /**
     * Adds four position-colour vertices in the given order; no UV is set, so it only fits the
     * POSITION_COLOR batch.
     */
    private static void quad(Matrix4f mat, BufferBuilder bb, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
            float r, float g, float bl, float alpha) {
        bb.addVertex(mat, (float) a.x, (float) a.y, (float) a.z).setColor(r, g, bl, alpha);
        bb.addVertex(mat, (float) b.x, (float) b.y, (float) b.z).setColor(r, g, bl, alpha);
        bb.addVertex(mat, (float) c.x, (float) c.y, (float) c.z).setColor(r, g, bl, alpha);
        bb.addVertex(mat, (float) d.x, (float) d.y, (float) d.z).setColor(r, g, bl, alpha);
    }

    private static void emitPanel(Matrix4f mat, BufferBuilder bb, Vec3 c, float yawDeg,
            float tiltDeg, double w, double h, float alpha, float scan) {
        // right is the panel's horizontal axis and fwd its normal; tilt leans up towards fwd, e.g.
        // 8 degrees leans it about 0.14 per unit of height.
        double yaw = Math.toRadians(yawDeg);
        double tilt = Math.toRadians(tiltDeg);
        Vec3 right = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
        Vec3 fwd = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        Vec3 up = new Vec3(0, Math.cos(tilt), 0).add(fwd.scale(Math.sin(tilt)));

        Vec3 rw = right.scale(w / 2);
        Vec3 uh = up.scale(h / 2);
        Vec3 tl = c.subtract(rw).add(uh);
        Vec3 tr = c.add(rw).add(uh);
        Vec3 br = c.add(rw).subtract(uh);
        Vec3 bl = c.subtract(rw).subtract(uh);

        // A faint fill at 16% of alpha.
        quad(mat, bb, tl, tr, br, bl, 0.45f, 0.85f, 1.0f, alpha * 0.16f);

        double bw = 0.05;
        Vec3 bwR = right.scale(bw);
        Vec3 bwU = up.scale(bw);
        float ba = alpha * 0.95f;
        // Four border strips 0.05 wide inside the edges: top, bottom, left, right.
        quad(mat, bb, tl, tr, tr.subtract(bwU), tl.subtract(bwU), 0.85f, 0.97f, 1.0f, ba);
        quad(mat, bb, bl.add(bwU), br.add(bwU), br, bl, 0.85f, 0.97f, 1.0f, ba);
        quad(mat, bb, tl, tl.add(bwR), bl.add(bwR), bl, 0.85f, 0.97f, 1.0f, ba);
        quad(mat, bb, tr.subtract(bwR), tr, br, br.subtract(bwR), 0.85f, 0.97f, 1.0f, ba);

        // scan 0 puts the line at the top edge and 1 at the bottom; the line is 0.06 thick.
        double y = h / 2 - scan * h;
        Vec3 sc = c.add(up.scale(y));
        quad(mat, bb, sc.subtract(rw).add(up.scale(0.03)), sc.add(rw).add(up.scale(0.03)),
             sc.add(rw).subtract(up.scale(0.03)), sc.subtract(rw).subtract(up.scale(0.03)),
             0.9f, 1.0f, 1.0f, alpha * 0.45f);
    }

    /** Camera-facing streak: quad from head back along velocity, width perpendicular to the view. */
    private static void emitStreak(Matrix4f mat, BufferBuilder bb, Vec3 cam, Vec3 pos, Vec3 vel,
            double len, float alpha) {
        // A stationary streak has no direction and is not drawn.
        if (vel.lengthSqr() < 1.0e-6) {
            return;
        }
        Vec3 dir = vel.normalize();
        Vec3 tail = pos.subtract(dir.scale(len));
        // The cross product of the direction and the view ray is perpendicular to both, so the
        // width faces the camera; looking straight along the streak makes it zero and the streak
        // is skipped.
        Vec3 side = dir.cross(pos.subtract(cam));
        if (side.lengthSqr() < 1.0e-6) {
            return;
        }
        // A half-width of 0.035 makes streaks 0.07 blocks wide.
        side = side.normalize().scale(0.035);
        quad(mat, bb, pos.add(side), pos.subtract(side), tail.subtract(side), tail.add(side),
             0.8f, 0.95f, 1.0f, alpha);
    }

    /** Tumbling cross-shaped shard facing the camera. */
    private static void emitShard(Matrix4f mat, BufferBuilder bb, Camera camera, Shard s, float pt, float alpha) {
        // Position is extrapolated by the partial tick; the axes come from the camera, so the
        // shape lies in the view plane.
        Vec3 p = s.pos.add(s.vel.scale(pt));
        Vector3f upV = camera.getUpVector();
        Vector3f leftV = camera.getLeftVector();
        Vec3 up = new Vec3(upV.x, upV.y, upV.z);
        Vec3 left = new Vec3(leftV.x, leftV.y, leftV.z);
        // The angle in degrees is interpolated age times spin; the two axes stay perpendicular
        // with lengths size and 0.55 × size, and the quad's corners alternate along them.
        double ang = Math.toRadians((s.age + pt) * s.spin);
        Vec3 axA = left.scale(Math.cos(ang)).add(up.scale(Math.sin(ang))).scale(s.size);
        Vec3 axB = left.scale(-Math.sin(ang)).add(up.scale(Math.cos(ang))).scale(s.size * 0.55);
        quad(mat, bb, p.add(axA), p.add(axB), p.subtract(axA), p.subtract(axB),
             0.75f, 0.93f, 1.0f, alpha);
    }

    /** Thin expanding ring (a band sliced into quads) around the given center. */
    private static void emitRing(Matrix4f mat, BufferBuilder bb, Vec3 center, float yawDeg,
            double radius, float alpha) {
        double yaw = Math.toRadians(yawDeg);
        Vec3 right = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
        Vec3 up = new Vec3(0, 1, 0);
        // Each of the 28 segments spans about 12.9 degrees, and each quad runs from radius out to
        // radius plus 0.28.
        int segs = 28;
        double band = 0.28;
        for (int i = 0; i < segs; i++) {
            double a0 = (i / (double) segs) * Math.PI * 2.0;
            double a1 = ((i + 1) / (double) segs) * Math.PI * 2.0;
            Vec3 d0 = right.scale(Math.cos(a0)).add(up.scale(Math.sin(a0)));
            Vec3 d1 = right.scale(Math.cos(a1)).add(up.scale(Math.sin(a1)));
            quad(mat, bb,
                 center.add(d0.scale(radius)), center.add(d1.scale(radius)),
                 center.add(d1.scale(radius + band)), center.add(d0.scale(radius + band)),
                 0.85f, 0.97f, 1.0f, alpha);
        }
    }
}
