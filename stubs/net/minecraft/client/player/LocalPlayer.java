// Stand-in of Minecraft for running the mod here: the client's own player; each tick it moves by
// its velocity and sends its position to its copy on the server.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final Input input = new Input();

    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    @Override
    public void tick() {
        super.tick();
        move(getDeltaMovement());
        // Writes straight into the server's player; Minecraft sends movement packets instead.
        ServerPlayer server = Minecraft.getInstance().getSingleplayerServer().getPlayerList().getPlayer(getId());
        server.setPos(getX(), getY(), getZ());
        server.setYRot(getYRot());
    }
}
