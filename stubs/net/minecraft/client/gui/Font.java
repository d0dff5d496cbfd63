// Stand-in of Minecraft for running the mod here: the GUI font; text is kept, never drawn.
package net.minecraft.client.gui;

/**
 * Empty: no measuring or drawing, unlike Minecraft's Font.
 */
public class Font {}
