// Stand-in of Forge for running the mod here: lets mods add layers to the GUI drawn each frame.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraftforge.eventbus.api.Event;

public class AddGuiOverlayLayersEvent extends Event {
    private final LayeredDraw layeredDraw;

    public AddGuiOverlayLayersEvent(LayeredDraw layeredDraw) { this.layeredDraw = layeredDraw; }

    public LayeredDraw getLayeredDraw() { return layeredDraw; }
}
