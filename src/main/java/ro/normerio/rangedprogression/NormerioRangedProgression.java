/*
 * Mod entry point: adds the payload registration listener to the mod event bus and registers one
 * WeaponGateEvents instance for its @SubscribeEvent game-bus handlers.
 */
package ro.normerio.rangedprogression;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod(NormerioRangedProgression.MOD_ID)
public final class NormerioRangedProgression {
    public static final String MOD_ID = "normerio_ranged_progression";

    public NormerioRangedProgression(IEventBus modEventBus) {
        modEventBus.addListener(ProgressionNetwork::registerPayloads);
        NeoForge.EVENT_BUS.register(new WeaponGateEvents());
    }
}
