// Stand-in of Minecraft for running the mod here: a key into a registry, such as a dimension or a
// damage type.
package net.minecraft.resources;

public record ResourceKey<T>(String registry, ResourceLocation location) {
    /**
     * Takes strings here; Minecraft takes a registry key and a ResourceLocation.
     */
    public static <T> ResourceKey<T> create(String registry, String path) {
        return new ResourceKey<>(registry, ResourceLocation.withDefaultNamespace(path));
    }
}
