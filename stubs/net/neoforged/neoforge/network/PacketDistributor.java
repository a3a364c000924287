// Stand-in, not NeoForge's class.
package net.neoforged.neoforge.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Consumer<CustomPacketPayload> client = PayloadRegistrar.TO_CLIENT.get(payload.type());
        if (client == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        client.accept(payload);
    }
}
