// Stand-in of Minecraft for running the mod here: what a player may do.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
}
