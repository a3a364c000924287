// Stand-in for Minecraft.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final ServerLevel overworld;

    public MinecraftServer(Path worldFolder) {
        overworld = new ServerLevel(new DimensionDataStorage(worldFolder.resolve("data")));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public String getServerVersion() {
        return "1.21.1";
    }

    /**
     * Only flushes saved data; Minecraft also saves chunks, players.
     */
    public void stopServer() {
        overworld.getDataStorage().save();
    }
}
