// Stand-in of Minecraft for running the mod here: keeps the render state it is given; nothing
// reaches a screen.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    public static ShaderInstance shader;
    public static ResourceLocation shaderTexture;
    public static boolean blend;
    public static boolean additive;
    public static boolean depthMask = true;
    public static boolean cull = true;
    public static boolean depthTest;

    private RenderSystem() {}

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    /**
     * The unit is ignored and only one texture is kept, unlike Minecraft, which keeps one per
     * unit.
     */
    public static void setShaderTexture(int unit, ResourceLocation texture) { shaderTexture = texture; }
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void defaultBlendFunc() { additive = false; }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
        // Only records whether the pair is SRC_ALPHA and ONE; Minecraft passes the factors to
        // OpenGL.
        additive = src == GlStateManager.SourceFactor.SRC_ALPHA && dst == GlStateManager.DestFactor.ONE;
    }

    public static void depthMask(boolean on) { depthMask = on; }
    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }
    public static void enableDepthTest() { depthTest = true; }
}
