// Stand-in of Minecraft for running the mod here: the players on a server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() { return players; }

    /** Puts the player in its world and makes it and the world's players track each other. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        ServerLevel level = player.serverLevel();
        level.addFreshEntity(player);
        for (Entity other : level.getAllEntities()) {
            if (other == player) continue;
            level.startTracking(player, other);
            if (other instanceof ServerPlayer p) level.startTracking(p, player);
        }
    }

    public ServerPlayer getPlayer(int id) {
        return players.stream().filter(p -> p.getId() == id).findFirst().orElse(null);
    }
}
