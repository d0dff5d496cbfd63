// Stand-in of Minecraft for running the mod here: the client's options.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public boolean hideGui;
    /**
     * A plain int; Minecraft's is an OptionInstance.
     */
    public int fov = 70;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
}
