/*
 * Loads the mod as a dedicated server and checks that the server handlers register on the Forge
 * bus, while neither client handler class is registered on the Forge bus or on the loader's mod
 * bus.
 */
package mrhb.unayoa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mrhb.unayoa.client.ClientEvents;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;

class DedicatedServerLoadTest {
    @Test
    void dedicatedServerLeavesClientHandlersOff() throws Exception {
        ModLoader loader = ModLoader.load(Dist.DEDICATED_SERVER);
        assertTrue(MinecraftForge.EVENT_BUS.isRegistered(ServerEvents.class));
        assertFalse(MinecraftForge.EVENT_BUS.isRegistered(ClientEvents.ForgeBus.class));
        assertFalse(loader.modBus.isRegistered(ClientEvents.ModBus.class));
    }
}
