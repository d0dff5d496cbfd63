// Stand-in of Minecraft for running the mod here: each block state's sprite is its own cell of a
// 16 x 16 atlas, taken by state id.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    public BakedModel getBlockModel(BlockState state) {
        int id = Block.getId(state);
        float u = (id % 16) / 16f;
        float v = (id / 16) / 16f;
        // Every model is a one-cell sprite; Minecraft bakes its models from resource files.
        return new BakedModel(new TextureAtlasSprite(u, v, u + 1 / 16f, v + 1 / 16f));
    }
}
