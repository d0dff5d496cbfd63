// Stand-in of Forge for running the mod here: keeps the registered messages; send() encodes a
// message into bytes, decodes it and runs its handler on the receiving side, which here is the
// integrated server, or the local client when its player is among the recipients.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class SimpleChannel implements Channel {
    private record Message<M>(NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, CustomPayloadEvent.Context> handler) {}

    private final ResourceLocation name;
    private final int version;
    private final VersionTest acceptedVersions;
    private final Map<Class<?>, Message<?>> messages = new LinkedHashMap<>();
    /** The messages delivered, as decoded, for a run to print. */
    public final List<Object> delivered = new ArrayList<>();

    SimpleChannel(ResourceLocation name, int version, VersionTest acceptedVersions) {
        this.name = name;
        this.version = version;
        this.acceptedVersions = acceptedVersions;
    }

    public ResourceLocation getName() { return name; }
    public Set<Class<?>> messageTypes() { return messages.keySet(); }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, NetworkDirection direction) {
        return new MessageBuilder<>(type, direction);
    }

    public SimpleChannel build() {
        // Both ends run this same build, so the peer's version is this one.
        if (!acceptedVersions.accepts(version)) throw new IllegalStateException("Rejected version " + version);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <M> void send(M msg, PacketDistributor.PacketTarget target) {
        Message<M> m = (Message<M>) messages.get(msg.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + msg.getClass());
        if (target.toServer() != (m.direction() == NetworkDirection.PLAY_TO_SERVER)) {
            throw new IllegalStateException("Wrong direction for " + msg.getClass());
        }
        Minecraft mc = Minecraft.getInstance();
        // With no local client player nothing is delivered at all, where Forge would still send
        // the message over the network.
        if (mc == null || mc.player == null) return;
        ServerPlayer local = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getId());
        // Only the local player can receive, and the other recipients are dropped silently, unlike
        // Forge, which sends to each of them.
        if (!target.toServer() && !target.players().contains(local)) return;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        m.encoder().accept(msg, buf);
        M received = m.decoder().apply(buf);
        delivered.add(received);
        // The handler runs at once on the sender's thread, where Forge queues it to the receiving
        // side's main thread.
        m.handler().accept(received, new CustomPayloadEvent.Context(target.toServer() ? local : null));
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, CustomPayloadEvent.Context> handler;

        MessageBuilder(Class<M> type, NetworkDirection direction) {
            this.type = type;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** Handlers run on the game thread, which is the caller's thread here. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> handler) {
            this.handler = handler;
            return this;
        }

        public SimpleChannel add() {
            messages.put(type, new Message<>(direction, encoder, decoder, handler));
            return SimpleChannel.this;
        }
    }
}
