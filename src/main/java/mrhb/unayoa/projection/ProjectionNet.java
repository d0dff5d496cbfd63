/*
 * Defines the mod's network channel and its five messages: a client-to-server toggle request, plus
 * server-to-client state, freeze, effect and smashed-block updates. register binds each record's
 * encode, decode and handle functions. The send helpers then choose recipients: everyone tracking
 * an entity plus the entity itself, one named player, or everyone within 80 blocks in the same
 * dimension. Client-bound handlers only pass the decoded fields on to ClientPacketHandler.
 */
package mrhb.unayoa.projection;

import java.util.ArrayList;
import java.util.List;

import mrhb.unayoa.UNayoa;
import mrhb.unayoa.client.ClientPacketHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.Channel;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/**
 * Сетевой канал мода (Forge SimpleChannel): сообщения сервер <-> клиент.
 */
public final class ProjectionNet {

    /** Sent as one signed byte, so ids must stay within 0..127. */
    public static final int FX_SHATTER = 0;
    public static final int FX_FRAME_BREAK = 1;
    public static final int FX_BOOM = 2;

    public static final int FX_DODGE = 3;

    private static final int PROTOCOL = 1;

    /**
     * Both sides must report the same PROTOCOL, because the exact version test refuses a
     * connection whose channel version differs.
     */
    public static final SimpleChannel CHANNEL = ChannelBuilder
            .named(UNayoa.id("main"))
            .networkProtocolVersion(PROTOCOL)
            .acceptedVersions(Channel.VersionTest.exact(PROTOCOL))
            .simpleChannel();

    private ProjectionNet() {}

    /**
     * Client and server must run this same sequence of registrations so that message types line
     * up, and build comes last, after every type is added.
     */
    public static void register() {
        CHANNEL.messageBuilder(Toggle.class, NetworkDirection.PLAY_TO_SERVER)
                .encoder(Toggle::encode)
                .decoder(Toggle::decode)
                .consumerMainThread(Toggle::handle)
                .add();

        CHANNEL.messageBuilder(State.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(State::encode)
                .decoder(State::decode)
                .consumerMainThread(State::handle)
                .add();

        CHANNEL.messageBuilder(Freeze.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Freeze::encode)
                .decoder(Freeze::decode)
                .consumerMainThread(Freeze::handle)
                .add();

        CHANNEL.messageBuilder(Fx.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Fx::encode)
                .decoder(Fx::decode)
                .consumerMainThread(Fx::handle)
                .add();

        CHANNEL.messageBuilder(Blocks.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Blocks::encode)
                .decoder(Blocks::decode)
                .consumerMainThread(Blocks::handle)
                .add();

        CHANNEL.build();
    }

    // ---------- отправка ----------

    /** Клиент -> сервер: переключить Взгорье. */
    public static void sendToggle() {
        // Sends an empty message, since the server identifies the player from the connection.
        CHANNEL.send(new Toggle(), PacketDistributor.SERVER.noArg());
    }

    /** Состояние игрока, всем, кто его трекает, плюс ему самому. */
    public static void sendState(Player subject) {
        // Uses state rather than peek, so a player without an entry gets a default one and
        // receivers see active false with momentum zero.
        ProjState st = ProjectionRuntime.state(subject);
        CHANNEL.send(new State(subject.getId(), st.active, st.momentum),
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(subject));
    }

    /**
     * Sends the same payload as sendState, but only to the one given recipient.
     */
    public static void sendStateTo(Player subject, ServerPlayer to) {
        ProjState st = ProjectionRuntime.state(subject);
        CHANNEL.send(new State(subject.getId(), st.active, st.momentum),
                PacketDistributor.PLAYER.with(to));
    }

    /**
     * A ticks value of 0 is how the manager tells clients that a freeze has ended.
     */
    public static void sendFreeze(LivingEntity entity, int ticks, float yaw) {
        CHANNEL.send(new Freeze(entity.getId(), ticks, yaw),
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(entity));
    }

    public static void sendFreezeTo(LivingEntity entity, int ticks, float yaw, ServerPlayer to) {
        CHANNEL.send(new Freeze(entity.getId(), ticks, yaw),
                PacketDistributor.PLAYER.with(to));
    }

    public static void sendBlocks(ServerLevel level, Vec3 center, float yaw,
                                  List<SmashedBlock> blocks) {
        if (blocks.isEmpty()) return;
        // Splits the records into two parallel lists, where index i of ids is the global block
        // state id for position i, so the client can rebuild each broken block's look.
        List<BlockPos> positions = new ArrayList<>(blocks.size());
        List<Integer> ids = new ArrayList<>(blocks.size());
        for (SmashedBlock b : blocks) {
            positions.add(b.pos());
            ids.add(Block.getId(b.state()));
        }
        // Receivers are all players within 80 blocks of center in the level's dimension, not only
        // those tracking the player.
        CHANNEL.send(new Blocks(yaw, positions, ids),
                PacketDistributor.NEAR.with(new PacketDistributor.TargetPoint(
                        center.x, center.y, center.z, 80.0, level.dimension())));
    }

    public static void sendFx(ServerLevel level, Vec3 pos, int type, float yaw) {
        CHANNEL.send(new Fx(type, pos.x, pos.y, pos.z, yaw),
                PacketDistributor.NEAR.with(new PacketDistributor.TargetPoint(
                        pos.x, pos.y, pos.z, 80.0, level.dimension())));
    }

    // ---------- сообщения ----------

    public record SmashedBlock(BlockPos pos, BlockState state) {}

    /** PLAY_TO_SERVER: переключение Взгорья. */
    public record Toggle() {
        static void encode(Toggle msg, FriendlyByteBuf buf) {}

        static Toggle decode(FriendlyByteBuf buf) {
            return new Toggle();
        }

        static void handle(Toggle msg, CustomPayloadEvent.Context ctx) {
            // The handler runs on the main game thread through consumerMainThread; the sender is
            // checked because toggle needs a server player to act on.
            ServerPlayer sender = ctx.getSender();
            if (sender != null) ProjectionManager.toggle(sender);
        }
    }

    /** PLAY_TO_CLIENT: состояние игрока. */
    public record State(int entityId, boolean active, int momentum) {
        /**
         * Field order here must match decode; entity id and momentum are written as
         * variable-length ints, which take one byte for values under 128.
         */
        static void encode(State msg, FriendlyByteBuf buf) {
            buf.writeVarInt(msg.entityId);
            buf.writeBoolean(msg.active);
            buf.writeVarInt(msg.momentum);
        }

        static State decode(FriendlyByteBuf buf) {
            return new State(buf.readVarInt(), buf.readBoolean(), buf.readVarInt());
        }

        static void handle(State msg, CustomPayloadEvent.Context ctx) {
            ClientPacketHandler.state(msg.entityId, msg.active, msg.momentum);
        }
    }

    /** PLAY_TO_CLIENT: заморозка сущности. */
    public record Freeze(int entityId, int ticks, float yaw) {
        static void encode(Freeze msg, FriendlyByteBuf buf) {
            buf.writeVarInt(msg.entityId);
            buf.writeVarInt(msg.ticks);
            buf.writeFloat(msg.yaw);
        }

        static Freeze decode(FriendlyByteBuf buf) {
            return new Freeze(buf.readVarInt(), buf.readVarInt(), buf.readFloat());
        }

        static void handle(Freeze msg, CustomPayloadEvent.Context ctx) {
            ClientPacketHandler.freeze(msg.entityId, msg.ticks, msg.yaw);
        }
    }

    /** PLAY_TO_CLIENT: спец-эффект (разбитие / перелом рамы / бум). */
    public record Fx(int type, double x, double y, double z, float yaw) {
        /**
         * Coordinates go out as full doubles, so effects appear at the exact server position.
         */
        static void encode(Fx msg, FriendlyByteBuf buf) {
            buf.writeByte(msg.type);
            buf.writeDouble(msg.x);
            buf.writeDouble(msg.y);
            buf.writeDouble(msg.z);
            buf.writeFloat(msg.yaw);
        }

        static Fx decode(FriendlyByteBuf buf) {
            return new Fx(buf.readByte(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat());
        }

        static void handle(Fx msg, CustomPayloadEvent.Context ctx) {
            ClientPacketHandler.fx(msg.type, new Vec3(msg.x, msg.y, msg.z), msg.yaw);
        }
    }

    /** PLAY_TO_CLIENT: ломание блоков (косметика). */
    public record Blocks(float yaw, List<BlockPos> positions, List<Integer> stateIds) {
        /**
         * Writes yaw and the entry count, then each position and state id as a pair; stateIds is
         * read at the same index, so it must be at least as long as positions.
         */
        static void encode(Blocks msg, FriendlyByteBuf buf) {
            buf.writeFloat(msg.yaw);
            buf.writeVarInt(msg.positions.size());
            for (int i = 0; i < msg.positions.size(); i++) {
                buf.writeBlockPos(msg.positions.get(i));
                buf.writeVarInt(msg.stateIds.get(i));
            }
        }

        static Blocks decode(FriendlyByteBuf buf) {
            float yaw = buf.readFloat();
            // The count read first sizes both lists, then the pairs are read back in the order
            // encode wrote them.
            int count = buf.readVarInt();
            List<BlockPos> positions = new ArrayList<>(count);
            List<Integer> ids = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                positions.add(buf.readBlockPos());
                ids.add(buf.readVarInt());
            }
            return new Blocks(yaw, positions, ids);
        }

        static void handle(Blocks msg, CustomPayloadEvent.Context ctx) {
            ClientPacketHandler.blocks(msg.positions, msg.stateIds, msg.yaw);
        }
    }
}
