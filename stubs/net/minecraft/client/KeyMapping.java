// Stand-in of Minecraft for running the mod here: a named key that counts its presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int keyCode;
    private int clickCount;

    /**
     * The category is ignored and the mapping is not registered anywhere, unlike Minecraft.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.type = type;
        this.keyCode = keyCode;
    }

    public String getName() { return name; }
    public boolean matches(int keysym, int scancode) { return type == InputConstants.Type.KEYSYM && keysym == keyCode; }

    void click() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
