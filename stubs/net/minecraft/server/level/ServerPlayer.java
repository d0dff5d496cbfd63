// Stand-in of Minecraft for running the mod here: a player on the server.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /** Moves the player, and the local client's copy with it. */
    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        Minecraft mc = Minecraft.getInstance();
        // Sets the client's copy directly; Minecraft sends the client a position packet.
        if (mc != null && mc.player != null && mc.player.getId() == getId()) mc.player.setPos(x, y, z);
    }
}
