// Stand-in of Minecraft for running the mod here: the blend factors.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private GlStateManager() {}

    public enum SourceFactor {
        /**
         * Only this factor exists here; Minecraft's enum has many more.
         */
        SRC_ALPHA
    }

    public enum DestFactor {
        ONE
    }
}
