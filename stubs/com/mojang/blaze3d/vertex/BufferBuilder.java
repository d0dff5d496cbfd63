// Stand-in of Minecraft for running the mod here: collects vertices, positioned by the matrix
// they are added with.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<MeshData.Vertex> vertices = new ArrayList<>();
    private MeshData.Vertex last;

    BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f p = pose.transformPosition(new Vector3f(x, y, z));
        last = new MeshData.Vertex();
        last.x = p.x;
        last.y = p.y;
        last.z = p.z;
        vertices.add(last);
        return this;
    }

    /**
     * Stored whatever the format, unlike Minecraft's builder, which skips elements its format
     * lacks and throws when a vertex is missing one.
     */
    public BufferBuilder setUv(float u, float v) {
        last.u = u;
        last.v = v;
        return this;
    }

    public BufferBuilder setColor(float r, float g, float b, float a) {
        last.r = r;
        last.g = g;
        last.b = b;
        last.a = a;
        return this;
    }

    /** Null when nothing was added. */
    public MeshData build() { return vertices.isEmpty() ? null : new MeshData(format, mode, List.copyOf(vertices)); }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }
}
