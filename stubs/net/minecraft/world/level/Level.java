// Stand-in of Minecraft for running the mod here: a world of block states by position and entities
// by id; sounds played are kept for a run to print.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create("dimension", "overworld");

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    /** The sounds played, by name, for a run to print. */
    public final List<String> sounds = new ArrayList<>();

    protected Level(boolean isClientSide, ResourceKey<Level> dimension) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Ignores the flags: no neighbour updates, updates to clients or block entities, unlike
     * Minecraft's setBlock.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    /**
     * Replaces any entity with the same id and posts no join event, unlike Minecraft.
     */
    public void addFreshEntity(Entity entity) { entities.put(entity.getId(), entity); }

    public Entity getEntity(int id) { return entities.get(id); }

    public List<Entity> getAllEntities() { return List.copyOf(entities.values()); }

    public List<Entity> getEntities(Entity except, AABB box) {
        return entities.values().stream()
                .filter(e -> e != except && !e.isRemoved() && e.getBoundingBox().intersects(box)).toList();
    }

    public List<Player> players() {
        return entities.values().stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    /** The boxes of the solid blocks that overlap the given box. */
    public List<AABB> getBlockCollisions(Entity entity, AABB box) {
        List<AABB> boxes = new ArrayList<>();
        for (int x = (int) Math.floor(box.minX); x < box.maxX; x++)
            for (int y = (int) Math.floor(box.minY); y < box.maxY; y++)
                for (int z = (int) Math.floor(box.minZ); z < box.maxZ; z++) {
                    AABB cube = new AABB(x, y, z, x + 1, y + 1, z + 1);
                    if (getBlockState(new BlockPos(x, y, z)).getBlock().solid && cube.intersects(box)) boxes.add(cube);
                }
        return boxes;
    }

    public boolean noCollision(Entity entity, AABB box) { return getBlockCollisions(entity, box).isEmpty(); }

    /**
     * Only records the name; position, volume, pitch and the excluded player are ignored.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        sounds.add(sound.toString());
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source,
                               float volume, float pitch, boolean distanceDelay) {
        sounds.add(sound.toString());
    }

    /** Ticks every entity once. */
    public void tickEntities() {
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved()) entity.tick();
        }
    }
}
