// Stand-in of Forge for running the mod here: a network channel and its version test.
package net.minecraftforge.network;

public interface Channel {
    interface VersionTest {
        boolean accepts(int version);

        static VersionTest exact(int version) { return v -> v == version; }
    }
}
