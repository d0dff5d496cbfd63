// Stand-in of Forge for running the mod here: says who receives a message.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class PacketDistributor<T> {
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(v -> new PacketTarget(true, List.of()));
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>(p -> new PacketTarget(false, List.of(p)));
    /** The players tracking the entity, and the entity itself if it is a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(e -> {
        List<ServerPlayer> players = new ArrayList<>(((ServerLevel) e.level()).getTrackers(e));
        if (e instanceof ServerPlayer self) players.add(self);
        return new PacketTarget(false, players);
    });
    /** The players in the point's dimension within its radius. */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(pt -> new PacketTarget(false,
            ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers().stream()
                    .filter(p -> p.level().dimension().equals(pt.dim()))
                    .filter(p -> sq(p.getX() - pt.x()) + sq(p.getY() - pt.y()) + sq(p.getZ() - pt.z()) < sq(pt.r()))
                    .toList()));

    private final Function<T, PacketTarget> target;

    private PacketDistributor(Function<T, PacketTarget> target) { this.target = target; }

    public PacketTarget with(T arg) { return target.apply(arg); }
    public PacketTarget noArg() { return target.apply(null); }

    private static double sq(double d) { return d * d; }

    public record PacketTarget(boolean toServer, List<ServerPlayer> players) {}

    public record TargetPoint(double x, double y, double z, double r, ResourceKey<Level> dim) {}
}
