// Stand-in of Minecraft for running the mod here: what each vertex carries.
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name) {
    public enum Mode {
        /**
         * Minecraft has more modes.
         */
        QUADS
    }
}
