// Stand-in for Minecraft.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> tags = new HashMap<>();

    public void put(String key, Tag tag) {
        tags.put(key, tag);
    }

    public void putInt(String key, int value) {
        tags.put(key, value);
    }

    public void putUUID(String key, UUID value) {
        tags.put(key, value);
    }

    public int getInt(String key) {
        return tags.get(key) instanceof Integer value ? value : 0;
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof UUID;
    }

    public UUID getUUID(String key) {
        return (UUID) tags.get(key);
    }

    /**
     * Type is ignored; Minecraft returns an empty list on element type mismatch.
     */
    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag list ? list : new ListTag();
    }
}
