// Stand-in of Minecraft for running the mod here: a player on the server.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
}
