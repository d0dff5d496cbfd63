// Stand-in of Minecraft for running the mod here: keeps each batch drawn, for a run to print.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public final class BufferUploader {
    public static final List<MeshData> DRAWN = new ArrayList<>();

    private BufferUploader() {}

    /**
     * Only recorded here; Minecraft uploads and draws the mesh.
     */
    public static void drawWithShader(MeshData mesh) { DRAWN.add(mesh); }
}
