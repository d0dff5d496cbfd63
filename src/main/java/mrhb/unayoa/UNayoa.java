/*
 * Mod entry point: the constructor registers the projection network messages once while the mod
 * loads, and id builds resource locations.
 */
package mrhb.unayoa;

import com.mojang.logging.LogUtils;

import mrhb.unayoa.projection.ProjectionNet;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(UNayoa.MOD_ID)
public class UNayoa {
    public static final String MOD_ID = "u_nayoa";
    /**
     * Uses a hyphen, unlike the underscored MOD_ID, and id() builds locations from NAMESPACE, not
     * MOD_ID.
     */
    public static final String NAMESPACE = "u-nayoa";
    private static final Logger LOGGER = LogUtils.getLogger();

    public UNayoa() {
        ProjectionNet.register();
        LOGGER.info("Projection Sorcery loaded - 24 frames per second.");
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(NAMESPACE, path);
    }
}
