/*
 * Loads the mod as a client and checks what it registers: the startup message on standard error,
 * the mod instance, the channel name and its five message types, the R key mapping, the HUD layer,
 * and the handlers on both buses. It then sends one of each message over a local connection and
 * checks that they arrive in order, equal to what was sent.
 */
package mrhb.unayoa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Set;

import mrhb.unayoa.client.ClientEvents;
import mrhb.unayoa.projection.ProjectionNet;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class LoadTest {
    @Test
    void clientLoadRegistersChannelKeyHudAndHandlers() throws Exception {
        Minecraft mc = new Minecraft();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is captured during the load and restored in finally, even if loading
        // throws.
        System.setErr(new PrintStream(log, true));
        ModLoader loader;
        try {
            loader = ModLoader.load(Dist.CLIENT);
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Projection Sorcery loaded - 24 frames per second."));
        assertTrue(loader.mod instanceof UNayoa);
        assertEquals("u-nayoa:main", ProjectionNet.CHANNEL.getName().toString());
        assertEquals(Set.of(ProjectionNet.Toggle.class, ProjectionNet.State.class, ProjectionNet.Freeze.class,
                ProjectionNet.Fx.class, ProjectionNet.Blocks.class), ProjectionNet.CHANNEL.messageTypes());

        // The mod's key mapping is the first one on the client.
        KeyMapping key = mc.options.keyMappings.get(0);
        assertEquals("key.u-nayoa.projection", key.getName());
        assertTrue(key.matches(GLFW.GLFW_KEY_R, 0));
        assertTrue(mc.gui.layers.containsKey(UNayoa.id("projection_hud")));
        assertTrue(MinecraftForge.EVENT_BUS.isRegistered(ServerEvents.class));
        assertTrue(MinecraftForge.EVENT_BUS.isRegistered(ClientEvents.ForgeBus.class));
        assertTrue(loader.modBus.isRegistered(ClientEvents.ModBus.class));

        // Each message arrives as it was sent, through its bytes.
        MinecraftServer server = new MinecraftServer();
        ServerPlayer self = new ServerPlayer(server.overworld());
        server.getPlayerList().placeNewPlayer(self);
        mc.joinLocalServer(server, self);
        // Values at the edges of their ranges exercise the encoding: block x at -30000000 and
        // 29999999, y at -64 and 319, a coordinate of 1e6, negative angles and a state id of
        // 70000.
        List<Object> messages = List.of(new ProjectionNet.State(self.getId(), true, 300),
                new ProjectionNet.Freeze(7, 20, -45.5f), new ProjectionNet.Fx(3, 1.25, -64.5, 1e6, 90f),
                new ProjectionNet.Blocks(12f, List.of(new BlockPos(-30000000, -64, 29999999), new BlockPos(1, 319, -1)),
                        List.of(5, 70000)));
        // The four server messages go to the player and the Toggle goes to the server; the first
        // five delivered must equal them in order.
        for (Object message : messages) ProjectionNet.CHANNEL.send(message, PacketDistributor.PLAYER.with(self));
        ProjectionNet.CHANNEL.send(new ProjectionNet.Toggle(), PacketDistributor.SERVER.noArg());
        assertEquals(List.of(messages.get(0), messages.get(1), messages.get(2), messages.get(3),
                new ProjectionNet.Toggle()), ProjectionNet.CHANNEL.delivered.subList(0, 5));
    }
}
