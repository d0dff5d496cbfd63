// Stand-in of Forge for running the mod here: an event that handlers may cancel.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() { return canceled; }
    /**
     * Any event may be cancelled here, where Forge throws for an event that is not cancelable.
     */
    public void setCanceled(boolean canceled) { this.canceled = canceled; }
}
