// Stand-in of Forge for running the mod here: builds a named, versioned channel.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;

public class ChannelBuilder {
    private final ResourceLocation name;
    private int version;
    private Channel.VersionTest acceptedVersions;

    private ChannelBuilder(ResourceLocation name) { this.name = name; }

    public static ChannelBuilder named(ResourceLocation name) { return new ChannelBuilder(name); }

    public ChannelBuilder networkProtocolVersion(int version) {
        this.version = version;
        return this;
    }

    public ChannelBuilder acceptedVersions(Channel.VersionTest test) {
        this.acceptedVersions = test;
        return this;
    }

    public SimpleChannel simpleChannel() { return new SimpleChannel(name, version, acceptedVersions); }
}
