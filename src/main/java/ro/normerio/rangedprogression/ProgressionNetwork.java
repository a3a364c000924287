/*
 * Registers the one server-to-client payload that carries a player's unlock mask, and routes it.
 * The server calls sync after login or after a new unlock, and the client handler overwrites
 * ClientProgressState with the mask it receives.
 */
package ro.normerio.rangedprogression;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

final class ProgressionNetwork {
    private static final String PROTOCOL_VERSION = "1";

    private ProgressionNetwork() {
    }

    static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        registrar.playToClient(ProgressSyncPayload.TYPE, ProgressSyncPayload.STREAM_CODEC, ProgressionNetwork::handleSync);
    }

    static void sync(ServerPlayer player, int unlockedMask) {
        PacketDistributor.sendToPlayer(player, new ProgressSyncPayload(unlockedMask));
    }

    /**
     * Replaces the client mask rather than merging into it, so each sync must carry the player's
     * full mask.
     */
    private static void handleSync(ProgressSyncPayload payload, IPayloadContext context) {
        ClientProgressState.update(payload.unlockedMask());
    }
}
