// Stand-in of Minecraft for running the mod here: hands out the shaders the mod draws with.
package net.minecraft.client.renderer;

public final class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color");

    private GameRenderer() {}

    /**
     * Fixed shaders that are never null, where Minecraft loads its shaders from resources.
     */
    public static ShaderInstance getPositionColorShader() { return POSITION_COLOR; }
    public static ShaderInstance getPositionTexColorShader() { return POSITION_TEX_COLOR; }
}
