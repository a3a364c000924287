/*
 * Network message that carries a player's full unlock mask from server to client, identified by
 * the progress_sync id in the mod's namespace.
 */
package ro.normerio.rangedprogression;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

record ProgressSyncPayload(int unlockedMask) implements CustomPacketPayload {
    static final Type<ProgressSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(NormerioRangedProgression.MOD_ID, "progress_sync"));

    /**
     * Writes and reads the mask as a single VarInt, so the 4-bit masks used here take one byte.
     */
    static final StreamCodec<RegistryFriendlyByteBuf, ProgressSyncPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            ProgressSyncPayload::unlockedMask,
            ProgressSyncPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
