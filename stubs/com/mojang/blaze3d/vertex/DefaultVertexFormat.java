// Stand-in of Minecraft for running the mod here: the vertex formats the mod uses.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /**
     * Only a name here, not Minecraft's list of vertex elements.
     */
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color");

    private DefaultVertexFormat() {}
}
