// Stand-in of Minecraft for running the mod here: the sounds the mod and the stand-in's blocks play.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent BEACON_ACTIVATE = register("block.beacon.activate");
    public static final SoundEvent BEACON_DEACTIVATE = register("block.beacon.deactivate");
    public static final SoundEvent AMETHYST_CLUSTER_BREAK = register("block.amethyst_cluster.break");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("block.amethyst_block.chime");
    public static final SoundEvent GLASS_BREAK = register("block.glass.break");
    public static final SoundEvent GLASS_PLACE = register("block.glass.place");
    public static final SoundEvent STONE_BREAK = register("block.stone.break");
    public static final SoundEvent GRAVEL_BREAK = register("block.gravel.break");
    public static final SoundEvent WOOD_BREAK = register("block.wood.break");
    public static final SoundEvent WARDEN_SONIC_BOOM = register("entity.warden.sonic_boom");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("entity.player.attack.sweep");
    public static final Holder<SoundEvent> NOTE_BLOCK_HAT = Holder.direct(register("block.note_block.hat"));

    private SoundEvents() {}

    /**
     * Only builds the event; unlike Minecraft's register, nothing is added to the sound registry.
     */
    private static SoundEvent register(String path) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
