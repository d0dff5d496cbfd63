// Stand-in of Minecraft for running the mod here: a shader, known by its name.
package net.minecraft.client.renderer;

public record ShaderInstance(String name) {}
