/*
 * Saves, for each player UUID, an int mask of unlocked progression stages as world saved data.
 * Server code gets the single instance through get and queries it with isUnlocked or unlockedMask.
 * It records kills with unlock, which marks the data dirty so the game writes it out through save.
 * load rebuilds the map from that same list format.
 */
package ro.normerio.rangedprogression;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

final class ProgressionSavedData extends SavedData {
    private static final String DATA_NAME = "normerio_ranged_progression_player_progression";
    private static final String PLAYERS_TAG = "players";
    private static final String UUID_TAG = "uuid";
    private static final String UNLOCKS_TAG = "unlocks";
    private static final Factory<ProgressionSavedData> FACTORY =
            new Factory<>(ProgressionSavedData::new, ProgressionSavedData::load);

    private final Map<UUID, Integer> unlocksByPlayer = new HashMap<>();

    /**
     * Stored in the overworld's data storage, so every dimension shares one instance.
     * computeIfAbsent loads it from disk, or creates an empty one on first use.
     */
    static ProgressionSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    /**
     * Entries without a UUID are skipped and stray high bits are masked off. Players left with
     * mask 0 are not stored, since a player with no entry already reads as 0.
     */
    private static ProgressionSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        ProgressionSavedData data = new ProgressionSavedData();
        ListTag players = tag.getList(PLAYERS_TAG, Tag.TAG_COMPOUND);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag entry = players.getCompound(i);
            if (!entry.hasUUID(UUID_TAG)) {
                continue;
            }

            int mask = entry.getInt(UNLOCKS_TAG) & ProgressionStage.ALL_MASK;
            if (mask != 0) {
                data.unlocksByPlayer.put(entry.getUUID(UUID_TAG), mask);
            }
        }
        return data;
    }

    boolean isUnlocked(UUID playerId, ProgressionStage stage) {
        return (unlockedMask(playerId) & stage.bit()) != 0;
    }

    int unlockedMask(UUID playerId) {
        return unlocksByPlayer.getOrDefault(playerId, 0);
    }

    /**
     * Returns true only when the stage bit is newly set. For example, mask 0b0001 plus VOIDERITE
     * gives 0b0011 and returns true, while repeating it leaves 0b0011 and returns false without
     * dirtying the data.
     */
    boolean unlock(UUID playerId, ProgressionStage stage) {
        int oldMask = unlockedMask(playerId);
        int newMask = oldMask | stage.bit();
        if (newMask == oldMask) {
            return false;
        }

        unlocksByPlayer.put(playerId, newMask);
        setDirty();
        return true;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag players = new ListTag();
        // Entries are sorted by UUID so the same progress always writes the list in the same
        // order.
        unlocksByPlayer.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(playerEntry -> {
                    CompoundTag entry = new CompoundTag();
                    entry.putUUID(UUID_TAG, playerEntry.getKey());
                    entry.putInt(UNLOCKS_TAG, playerEntry.getValue() & ProgressionStage.ALL_MASK);
                    players.add(entry);
                });
        tag.put(PLAYERS_TAG, players);
        return tag;
    }
}
