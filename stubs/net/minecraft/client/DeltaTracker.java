// Stand-in of Minecraft for running the mod here: the fraction of a tick a frame is drawn at.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
