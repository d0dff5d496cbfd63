// Stand-in of Minecraft for running the mod here: a block's model, reduced to its particle sprite.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/**
 * A record here; Minecraft's BakedModel is an interface.
 */
public record BakedModel(TextureAtlasSprite particle) {
    public TextureAtlasSprite getParticleIcon() { return particle; }
}
