/*
 * Runs the server side of the projection. Each tick it first counts down frozen entities. Then,
 * for each player with the mode active, it turns position change into a smoothed speed, builds or
 * drains momentum, breaks soft blocks ahead, plays a boom at maximum momentum and freezes nearby
 * living entities. Movement history lives in a private track map, while activity, momentum and
 * freeze records live in ProjectionRuntime. Changes clients must see go out through ProjectionNet,
 * and serverTick has to be driven once per server tick.
 */
package mrhb.unayoa.projection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Серверная физика Взгорья.
 */
public final class ProjectionManager {

    /**
     * Length of a crowd freeze in ticks, which is one second at the standard 20 ticks per second.
     */
    public static final int FREEZE_TICKS = 20;

    /** Движение игрока между тиками. */
    private static final class Track {
        /**
         * Position from the previous tick; it is null until the first tick after a reset, so that
         * tick sees zero movement.
         */
        Vec3 lastPos;
        /**
         * Last normalized horizontal heading, updated only on ticks faster than 0.1, so slow
         * drifting never replaces it.
         */
        Vec3 lastDir;
        double speedEma = 0;
        /**
         * Never reset while the track lives, so after a stop the next momentum step can come in
         * fewer than five moving ticks.
         */
        int moveTicks = 0;
        int stillTicks = 0;
        /**
         * Stops the boom from replaying every tick at maximum; it is cleared by a sharp turn or by
         * momentum falling below 20.
         */
        boolean boomPlayed = false;
    }

    /**
     * Weak keys drop the tracks of players who are no longer referenced, and toggle removes a
     * track so each activation starts fresh.
     */
    private static final Map<ServerPlayer, Track> TRACKS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private ProjectionManager() {}

    // ================= Включение =================

    public static void toggle(ServerPlayer player) {
        ProjState st = ProjectionRuntime.state(player);
        st.active = !st.active;
        st.momentum = 0;
        TRACKS.remove(player);

        ServerLevel level = player.serverLevel();
        if (st.active) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.9f, 1.8f);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.PLAYERS, 1.0f, 0.7f);
        } else {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.7f, 1.9f);
            // Turning the mode off brings collisions back, so a player left inside blocks by
            // phasing is lifted out.
            rescueFromBlocks(player);
        }
        ProjectionNet.sendState(player);
    }

    // ================= Тик сервера =================

    public static void serverTick(MinecraftServer server) {
        // Frozen entities count down before players act, so an entity frozen this tick gets its
        // first decrement next tick: with 20 ticks, it is released on the 20th tick after.
        tickFrozen();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            tickPlayer(player);
        }
    }

    private static void tickPlayer(ServerPlayer player) {
        // peek does not create state for players who never toggled.
        ProjState st = ProjectionRuntime.peek(player);
        if (st == null || !st.active) return;

        if (player.isRemoved() || player.isDeadOrDying() || player.isSpectator()) {
            st.active = false;
            st.momentum = 0;
            ProjectionNet.sendState(player);
            return;
        }

        ServerLevel level = player.serverLevel();
        Track t = TRACKS.computeIfAbsent(player, p -> new Track());

        Vec3 pos = player.position();
        // With no previous position the delta is zero, so the first tick after a reset never
        // counts as a jump.
        Vec3 last = t.lastPos != null ? t.lastPos : pos;
        t.lastPos = pos;
        Vec3 delta = pos.subtract(last);
        Vec3 horiz = new Vec3(delta.x, 0, delta.z);
        double speed = horiz.length();

        boolean changed = false;

        // Сглаженная скорость: пропуск кадра не должен сбросить разгон до нуля
        t.speedEma = t.speedEma * 0.75 + speed * 0.25;

        // Example: a steady speed of 0.2 from rest gives 0.05 after one tick, which already counts
        // as moving; a single stalled tick after that only drops it to 0.15.
        if (t.speedEma > 0.035) {
            t.moveTicks++;
            t.stillTicks = 0;
            // +1 импульс каждые 5 тиков движения
            if (t.moveTicks % 5 == 0 && st.momentum < ProjectionRuntime.MAX_MOMENTUM) {
                st.momentum++;
                changed = true;
            }
            // Резкий разворот на разгоне — теряется половина импульса
            if (speed > 0.1) {
                Vec3 dir = horiz.normalize();
                Vec3 lastDir = t.lastDir;
                // A dot product below -0.17 means the heading turned by more than roughly 100
                // degrees. A momentum of 24 halves to 12, and the boom re-arms for the next time
                // the maximum is reached.
                if (lastDir != null && st.momentum >= 8 && lastDir.dot(dir) < -0.17) {
                    st.momentum /= 2;
                    changed = true;
                    t.boomPlayed = false;
                    level.playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 0.9f, 1.4f);
                    ProjectionNet.sendFx(level, pos.add(0, 1, 0), ProjectionNet.FX_FRAME_BREAK, player.getYRot());
                }
                t.lastDir = dir;
            }
        } else {
            t.stillTicks++;
            // После 8 тиков покоя импульс падает на 1 каждые 2 тика
            if (t.stillTicks > 8 && st.momentum > 0 && t.stillTicks % 2 == 0) {
                st.momentum--;
                changed = true;
                // The boom re-arms only below 20, so hovering near the maximum does not replay it.
                if (st.momentum < 20) t.boomPlayed = false;
            }
        }

        // Ломаем блоки на пути впереди игрока
        if (speed > 0.15) {
            Vec3 dir = horiz.normalize();
            Vec3 ahead = pos.add(dir.scale(1.2 + speed * 1.6));
            smashThroughBlocks(player, last, ahead, st.momentum);
        }

        // Звуковой бум на максимуме импульса
        if (st.momentum >= ProjectionRuntime.MAX_MOMENTUM && !t.boomPlayed) {
            t.boomPlayed = true;
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 0.7f, 1.5f);
            ProjectionNet.sendFx(level, pos.add(0, 1, 0), ProjectionNet.FX_BOOM, player.getYRot());
        }

        // Заморозка толпы на проходе
        if (st.momentum >= 6 && speed > 0.5) {
            // Reach grows from 1.74 at momentum 6 to 3.36 at 24; the vertical inflation stays at
            // 0.7.
            double reach = 1.2 + st.momentum * 0.09;
            for (Entity e : level.getEntities(player,
                    player.getBoundingBox().inflate(reach, 0.7, reach))) {
                // Already-frozen entities are skipped so their timer is not reset and wasNoAi is
                // not re-read as true from the freeze's own setNoAi, which would keep the mob's AI
                // off after release.
                if (e instanceof LivingEntity living && living.isAlive()
                        && ProjectionRuntime.getFrozen(living) == null) {
                    freeze(living, FREEZE_TICKS, player.getYRot());
                }
            }
        }

        // State goes out at most once per tick, however many momentum changes happened.
        if (changed) ProjectionNet.sendState(player);
    }

    // ================= Заморозка =================

    public static void freeze(LivingEntity entity, int ticks, float yaw) {
        // The previous flag is read before setNoAi overwrites it; unfreeze turns AI back on only
        // when it was on before.
        boolean wasNoAi = entity instanceof Mob m && m.isNoAi();
        if (entity instanceof Mob mob) mob.setNoAi(true);
        // Игроков удерживаем сильным замедлением
        if (entity instanceof Player) {
            // Players have no AI to switch off, so they get slowness at amplifier 10, lasting two
            // ticks longer than the freeze.
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks + 2, 10, false, false));
        }
        entity.setDeltaMovement(Vec3.ZERO);
        // Marks the zeroed velocity to be sent to clients.
        entity.hurtMarked = true;
        ProjectionRuntime.setFrozen(entity, new FreezeData(ticks, yaw, wasNoAi));

        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                SoundEvents.GLASS_PLACE, SoundSource.PLAYERS, 1.0f, 0.55f);
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0f, 0.6f);
        ProjectionNet.sendFreeze(entity, ticks, yaw);
    }

    private static void unfreeze(LivingEntity entity, FreezeData data) {
        if (entity instanceof Mob mob && !data.wasNoAi) mob.setNoAi(false);
        ProjectionRuntime.setFrozen(entity, null);
    }

    /** Разбивает замороженную сущность: урон и звон. */
    public static void shatter(ServerPlayer player, LivingEntity entity) {
        // Entities that are not frozen are ignored.
        FreezeData data = ProjectionRuntime.getFrozen(entity);
        if (data == null) return;
        // The freeze is cleared, and clients are told with a 0-tick packet, before the 7 damage is
        // dealt.
        unfreeze(entity, data);
        ProjectionNet.sendFreeze(entity, 0, 0);
        entity.hurt(player.damageSources().playerAttack(player), 7.0f);

        ServerLevel level = player.serverLevel();
        Vec3 c = entity.position().add(0, entity.getBbHeight() * 0.5, 0);
        level.playSound(null, c.x, c.y, c.z, SoundEvents.GLASS_BREAK,
                SoundSource.PLAYERS, 1.0f, 0.9f);
        ProjectionNet.sendFx(level, c, ProjectionNet.FX_SHATTER, player.getYRot());
    }

    private static void tickFrozen() {
        // Iterates a copy, since unfreeze removes entries from the live map.
        for (Map.Entry<LivingEntity, FreezeData> entry :
                ProjectionRuntime.frozenEntries(false)) {
            LivingEntity entity = entry.getKey();
            FreezeData data = entry.getValue();
            if (!entity.isAlive() || entity.isRemoved()) {
                unfreeze(entity, data);
                continue;
            }
            data.ticksLeft--;
            // Velocity is zeroed every tick, so motion gained since the last tick is discarded.
            entity.setDeltaMovement(Vec3.ZERO);
            if (data.ticksLeft <= 0) {
                unfreeze(entity, data);
                ProjectionNet.sendFreeze(entity, 0, 0);
            }
        }
    }

    // ================= Взлом блоков =================

    /** Ломает блоки вдоль пути игрока. */
    private static void smashThroughBlocks(ServerPlayer player, Vec3 from, Vec3 to,
                                           int momentum) {
        ServerLevel level = player.serverLevel();
        List<ProjectionNet.SmashedBlock> destroyed = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();
        // Cap per call: momentum 24 allows 36 blocks.
        int maxBlocks = 12 + momentum;

        double dist = to.subtract(from).length();
        // One sample per half block, with between 1 and 12 steps: a 3-block path gives 6 steps,
        // sampled at 7 points including both ends.
        int steps = Math.max(1, Math.min(12, (int) (dist / 0.5)));

        sweep:
        for (int i = 0; i <= steps; i++) {
            double f = (double) i / steps;
            Vec3 sample = from.lerp(to, f);
            AABB moved = player.getBoundingBox()
                    .move(sample.x - player.getX(), sample.y - player.getY(), sample.z - player.getZ());
            // The player's box is moved to the sample, widened 0.05 sideways and raised 0.2 at the
            // bottom, so the block under the feet stays while blocks just beside the path are
            // caught.
            AABB bb = new AABB(moved.minX - 0.05, moved.minY + 0.2, moved.minZ - 0.05,
                    moved.maxX + 0.05, moved.maxY, moved.maxZ + 0.05);

            for (int x = (int) Math.floor(bb.minX); x <= (int) Math.floor(bb.maxX); x++)
                for (int y = (int) Math.floor(bb.minY); y <= (int) Math.floor(bb.maxY); y++)
                    for (int z = (int) Math.floor(bb.minZ); z <= (int) Math.floor(bb.maxZ); z++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        // Overlapping samples cover the same cells, and visited makes sure each
                        // position is checked only once.
                        if (!visited.add(pos)) continue;
                        BlockState state = level.getBlockState(pos);
                        if (state.isAir() || !state.getFluidState().isEmpty() || state.hasBlockEntity()) continue;
                        // Ломаем только блоки твёрдостью до 3, неразрушимые пропускаем
                        float hardness = state.getDestroySpeed(level, pos);
                        // Negative hardness marks unbreakable blocks.
                        if (hardness < 0 || hardness > 3.0f) continue;
                        // Flag 3 updates neighbours and sends the change to clients.
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                        destroyed.add(new ProjectionNet.SmashedBlock(pos, state));
                        // The label leaves all three loops and the sweep once the cap is reached.
                        if (destroyed.size() >= maxBlocks) break sweep;
                    }
        }

        if (!destroyed.isEmpty()) {
            // One break sound plays for the whole batch, using the first broken block's sound
            // type.
            ProjectionNet.SmashedBlock first = destroyed.get(0);
            level.playSound(null, first.pos().getX() + 0.5, first.pos().getY() + 0.5,
                    first.pos().getZ() + 0.5, first.state().getSoundType().getBreakSound(),
                    SoundSource.BLOCKS, 0.7f, 0.85f);
            // Эффект разлёта рассылаем вокруг точки впереди игрока
            ProjectionNet.sendBlocks(level, to, player.getYRot(), destroyed);
        }
    }

    private static void rescueFromBlocks(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // A shrunk box is used so that merely touching a surface does not count as stuck.
        if (level.noCollision(player, player.getBoundingBox().deflate(0.05))) return;
        // Tries up to 32 blocks straight up and teleports to the first free spot; if none is free,
        // the player stays where they are.
        for (int dy = 1; dy <= 32; dy++) {
            AABB bb = player.getBoundingBox().move(0, dy, 0);
            if (level.noCollision(player, bb)) {
                player.teleportTo(player.getX(), player.getY() + dy, player.getZ());
                return;
            }
        }
    }
}
