// Stand-in of Minecraft for running the mod here: the players on a server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() { return players; }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.serverLevel().addFreshEntity(player);
    }

    /**
     * Looks up by entity id; Minecraft's getPlayer takes a UUID.
     */
    public ServerPlayer getPlayer(int id) {
        return players.stream().filter(p -> p.getId() == id).findFirst().orElse(null);
    }
}
