// Stand-in of Minecraft for running the mod here: the GUI's layers, drawn in order.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.ResourceLocation;

public class LayeredDraw {
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker tracker);
    }

    public final Map<ResourceLocation, Layer> layers = new LinkedHashMap<>();

    public LayeredDraw add(ResourceLocation id, Layer layer) {
        layers.put(id, layer);
        return this;
    }

    public void render(GuiGraphics graphics, DeltaTracker tracker) {
        // No depth offset between layers, unlike Minecraft, which moves each next layer forward.
        for (Layer layer : layers.values()) layer.render(graphics, tracker);
    }
}
