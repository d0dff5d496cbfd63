// Stand-in of Forge for running the mod here: what a message handler is told about its delivery.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

public class CustomPayloadEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** The sending player for a message to the server, else null. */
        public ServerPlayer getSender() { return sender; }
    }
}
