// Stand-in of Minecraft for running the mod here: kinds of input key.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    public enum Type {
        /**
         * Minecraft also has SCANCODE and MOUSE.
         */
        KEYSYM
    }
}
