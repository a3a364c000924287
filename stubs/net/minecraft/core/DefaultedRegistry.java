// Stand-in for Minecraft.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class DefaultedRegistry<T> {
    private final Map<T, ResourceLocation> keys = new HashMap<>();
    private final ResourceLocation defaultKey;

    public DefaultedRegistry(String defaultPath) {
        defaultKey = ResourceLocation.fromNamespaceAndPath("minecraft", defaultPath);
    }

    /**
     * Never throws, unlike Minecraft, which rejects duplicates and frozen registries.
     */
    public T register(ResourceLocation id, T value) {
        keys.put(value, id);
        return value;
    }

    public ResourceLocation getKey(T value) {
        return keys.getOrDefault(value, defaultKey);
    }

    public boolean containsKey(ResourceLocation id) {
        return keys.containsValue(id);
    }
}
