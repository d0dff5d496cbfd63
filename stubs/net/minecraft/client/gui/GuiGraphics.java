// Stand-in of Minecraft for running the mod here: keeps the fills and strings drawn on the GUI,
// with the pose they were drawn in, for a run to print; nothing reaches a screen.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class GuiGraphics {
    public record Fill(int x1, int y1, int x2, int y2, int color, Matrix4f pose) {}

    public record Text(String text, int x, int y, int color) {}

    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> strings = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public PoseStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color, new Matrix4f(pose.last().pose())));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        strings.add(new Text(text, x, y, color));
        // The font and dropShadow are ignored, and each character counts as six units; Minecraft
        // measures the text with the font.
        return x + text.length() * 6;
    }
}
