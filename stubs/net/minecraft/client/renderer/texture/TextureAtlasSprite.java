// Stand-in of Minecraft for running the mod here: a sprite's square in the texture atlas.
package net.minecraft.client.renderer.texture;

public record TextureAtlasSprite(float u0, float v0, float u1, float v1) {
    /** The atlas U at a fraction of the sprite's width. */
    public float getU(float f) { return u0 + (u1 - u0) * f; }
    public float getV(float f) { return v0 + (v1 - v0) * f; }
}
