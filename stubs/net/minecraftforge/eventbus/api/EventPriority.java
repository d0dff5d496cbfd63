// Stand-in of Forge for running the mod here: the order in which handlers get an event.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
