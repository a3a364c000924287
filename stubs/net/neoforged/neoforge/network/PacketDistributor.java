// Stand-in for NeoForge.
package net.neoforged.neoforge.network;

import java.util.Objects;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /**
     * Ignores player; NeoForge sends over that player's connection.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Objects.requireNonNull(PayloadRegistrar.TO_CLIENT.get(payload.type()), "unregistered payload").accept(payload);
    }
}
