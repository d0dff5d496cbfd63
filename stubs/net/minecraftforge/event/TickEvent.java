// Stand-in of Forge for running the mod here: the server and client tick events.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {
    public static class ServerTickEvent extends TickEvent {
        private final MinecraftServer server;

        ServerTickEvent(MinecraftServer server) { this.server = server; }

        public MinecraftServer getServer() { return server; }

        public static class Post extends ServerTickEvent {
            public Post(MinecraftServer server) { super(server); }
        }
    }

    public static class ClientTickEvent extends TickEvent {
        public static class Post extends ClientTickEvent {}
    }
}
