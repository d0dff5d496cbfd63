// Stand-in of Minecraft for running the mod here: the vertices of a finished batch.
package com.mojang.blaze3d.vertex;

import java.util.List;

/**
 * Holds plain vertex objects here, where Minecraft holds packed byte buffers.
 */
public record MeshData(VertexFormat format, VertexFormat.Mode mode, List<Vertex> vertices) {
    public static final class Vertex {
        public float x;
        public float y;
        public float z;
        public float u;
        public float v;
        public float r;
        public float g;
        public float b;
        public float a;
    }
}
