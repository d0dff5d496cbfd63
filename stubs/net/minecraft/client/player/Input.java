// Stand-in of Minecraft for running the mod here: the movement keys held, as impulses.
package net.minecraft.client.player;

public class Input {
    public float leftImpulse;
    public float forwardImpulse;
}
