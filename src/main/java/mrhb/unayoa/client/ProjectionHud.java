/*
 * Draws the projection overlay each frame for the local player. Speed lines and a vignette scale
 * with ClientFx.intensity, and a white flash fades out from ClientFx.boomFlash; these two layers
 * do not depend on projection being active. When the player's ProjState is active, a readout
 * follows with the title, a 24-cell momentum strip, the speed, a 24-fps frame counter and a
 * blinking max-momentum tag.
 */
package mrhb.unayoa.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import mrhb.unayoa.projection.ProjState;
import mrhb.unayoa.projection.ProjectionRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;

/**
 * Overlay rendering for the projection effect: screen-space speed lines + vignette,
 * a flash overlay, and the momentum/frame readout.
 */
public final class ProjectionHud {
    /**
     * ARGB colors with full alpha; the readout text uses these.
     */
    private static final int CYAN = 0xFF73D9FF;
    private static final int WHITE = 0xFFEAF9FF;

    private ProjectionHud() {}

    public static void render(GuiGraphics g, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;
        // Hiding the GUI also hides the speed lines, vignette and flash, not only the readout.
        if (mc.options.hideGui) return;

        float intensity = ClientFx.intensity(tickDelta);
        // Below this intensity the lines and vignette would be barely visible, so both are
        // skipped.
        if (intensity > 0.06f) {
            drawSpeedLines(g, intensity, player.tickCount + tickDelta);
            drawVignette(g, intensity);
        }
        if (ClientFx.boomFlash() > 0) {
            // Worked example: flash 6 and tickDelta 0 give (6/6)*0.35 = 0.35, so alpha 89 of 255;
            // larger values are clamped to 1.
            float a = clamp01((ClientFx.boomFlash() - tickDelta) / 6F * 0.35F);
            // The alpha goes in the top byte; the RGB stays a fixed pale cyan.
            g.fill(0, 0, g.guiWidth(), g.guiHeight(), ((int) (a * 255) << 24) | 0x00EAF9FF);
        }

        ProjState st = ProjectionRuntime.peek(player);
        if (st == null || !st.active) return;
        Font font = mc.font;

        // The readout is anchored 82 px above the bottom edge, so it follows the window height.
        int x = 10, y = g.guiHeight() - 82;
        g.drawString(font, "\u6295\u5c04\u546a\u6cd5", x, y, CYAN, true); // 投射呪法
        g.drawString(font, "PROJECTION SORCERY", x + 34, y + 1, WHITE, true);
        y += 12;

        // Momentum strip (24 frame cells)
        int cellW = 5, stripW = cellW * 24 + 2;
        g.fill(x - 2, y - 2, x + stripW, y + 12, 0x88000000);
        for (int i = 0; i < 24; i++) {
            int cx = x + i * cellW;
            g.fill(cx + 1, y - 1, cx + cellW - 2, y, 0xFF223038);
            g.fill(cx + 1, y + 10, cx + cellW - 2, y + 11, 0xFF223038);
        }
        for (int i = 0; i < 24; i++) {
            int cx = x + i * cellW;
            // Filled cells blend red 0x45 to 0xEA and green 0xB8 to 0xF9 with blue fixed at 0xFF;
            // at i = 23, t = 1 gives EAF9FF, the same RGB as WHITE.
            if (i < st.momentum) {
                float t = i / 23f;
                int r = (int) (0x45 + t * (0xEA - 0x45));
                int gr = (int) (0xB8 + t * (0xF9 - 0xB8));
                g.fill(cx + 1, y + 1, cx + cellW - 1, y + 9, 0xFF000000 | (r << 16) | (gr << 8) | 0xFF);
            } else {
                g.fill(cx + 1, y + 1, cx + cellW - 1, y + 9, 0x3373D9FF);
            }
        }
        y += 15;

        g.drawString(font, String.format("%.0f km/h", ClientFx.displaySpeed()), x, y, WHITE, true);
        // Flipbook frame counter ticking at projection fps
        int frame = (player.tickCount * 24 / 20) % 24 + 1;
        g.drawString(font, String.format("F %02d/24", frame), x + 64, y, CYAN, true);
        if (st.momentum >= ProjectionRuntime.MAX_MOMENTUM) {
            // Toggles every 4 ticks, so the tag shows for 4 ticks and hides for 4.
            boolean blink = (player.tickCount / 4) % 2 == 0;
            if (blink) g.drawString(font, "MAX FRAMES", x + 120, y, 0xFFFFD37A, true);
        }
    }

    private static float clamp01(float v) {
        return Math.max(0F, Math.min(1F, v));
    }

    /** Animated radial speed lines around the crosshair. */
    private static void drawSpeedLines(GuiGraphics g, float intensity, float time) {
        int w = g.guiWidth();
        int h = g.guiHeight();
        float cx = w / 2f, cy = h / 2f;
        // Half the screen diagonal, so streaks placed by fractions of it can reach the corners.
        float maxR = (float) (Math.sqrt((double) w * w + (double) h * h) / 2.0);
        int count = 22;
        PoseStack pose = g.pose();
        for (int i = 0; i < count; i++) {
            int seed = i * 37;
            // Effect "randomly on/off" = each streak blinks on its own cycle.
            float flicker = 0.5f + 0.5f * (float) Math.sin(time * (0.55f + (seed % 7) * 0.06f) + seed);
            if (flicker < 0.35f) continue;
            float a = clamp01(intensity * 0.5f * flicker);
            if (a < 0.03f) continue;
            float angle = i * (360f / count) + (float) Math.sin(time * 0.11f + seed) * 5f;
            // Higher intensity lowers the inner radius, so streaks start nearer the crosshair and,
            // by the len factor, grow longer.
            float inner = maxR * (0.62f - intensity * 0.22f + (seed % 5) * 0.035f);
            float len = maxR * (0.16f + intensity * 0.22f) * flicker;
            float halfW = 0.7f + (seed % 3) * 0.5f;
            pose.pushPose();
            pose.translate(cx, cy, 0);
            pose.mulPose(Axis.ZP.rotationDegrees(angle));
            // After the rotation, local +Y points outward along the angle, so this thin rectangle
            // runs radially from inner to inner + len.
            g.fill((int) -halfW - 1, (int) inner, (int) halfW + 1, (int) (inner + len),
                    ((int) (a * 255) << 24) | 0x00DFF6FF);
            pose.popPose();
        }
    }

    private static void drawVignette(GuiGraphics g, float intensity) {
        int w = g.guiWidth();
        int h = g.guiHeight();
        int layers = 4;
        for (int k = 0; k < layers; k++) {
            // For intensity 1, layer 0 gets alpha 33 and layer 3 gets 8, so the outermost band is
            // darkest.
            int a = Math.max(0, Math.min(255, (int) (intensity * 0.13f * (layers - k) / layers * 255)));
            if (a == 0) continue;
            int color = (a << 24) | 0x00A2233; // deep cyan-black frame
            int t = 6;
            // Each band is 6 px thick and inset by 6 px per layer, so the four bands form a 24 px
            // border.
            int inset = k * t;
            g.fill(inset, inset, w - inset, inset + t, color);
            g.fill(inset, h - inset - t, w - inset, h - inset, color);
            // The side strips skip the top and bottom rows already filled, so no corner is drawn
            // twice.
            g.fill(inset, inset + t, inset + t, h - inset - t, color);
            g.fill(w - inset - t, inset + t, w - inset, h - inset - t, color);
        }
    }
}
