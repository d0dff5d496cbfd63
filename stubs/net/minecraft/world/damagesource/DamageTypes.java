// Stand-in of Minecraft for running the mod here: the damage types the mod and the host use.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

/**
 * Holds a handful of Minecraft's damage types, not all of them.
 */
public final class DamageTypes {
    public static final ResourceKey<DamageType> IN_WALL = create("in_wall");
    public static final ResourceKey<DamageType> FALL = create("fall");
    public static final ResourceKey<DamageType> FLY_INTO_WALL = create("fly_into_wall");
    public static final ResourceKey<DamageType> CRAMMING = create("cramming");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK = create("mob_attack");
    public static final ResourceKey<DamageType> MAGIC = create("magic");

    private DamageTypes() {}

    private static ResourceKey<DamageType> create(String path) {
        return ResourceKey.create("damage_type", path);
    }
}
