// Stand-in of Forge for running the mod here: lets mods change the field of view.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ViewportEvent extends Event {
    public static class ComputeFov extends ViewportEvent {
        private final double partialTick;
        private final boolean usedConfiguredFov;
        private double fov;

        public ComputeFov(double partialTick, double fov, boolean usedConfiguredFov) {
            this.partialTick = partialTick;
            this.fov = fov;
            this.usedConfiguredFov = usedConfiguredFov;
        }

        public double getPartialTick() { return partialTick; }
        public boolean usedConfiguredFov() { return usedConfiguredFov; }
        public double getFOV() { return fov; }
        public void setFOV(double fov) { this.fov = fov; }
    }
}
