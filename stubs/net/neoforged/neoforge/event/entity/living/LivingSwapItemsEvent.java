// Stand-in for NeoForge.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class LivingSwapItemsEvent extends LivingEvent {
    protected LivingSwapItemsEvent(LivingEntity entity) {
        super(entity);
    }

    public static class Hands extends LivingSwapItemsEvent implements ICancellableEvent {
        private final ItemStack toOffHand;

        /**
         * NeoForge reads this stack from the entity's main hand instead.
         */
        public Hands(LivingEntity entity, ItemStack toOffHand) {
            super(entity);
            this.toOffHand = toOffHand;
        }

        public ItemStack getItemSwappedToOffHand() {
            return toOffHand;
        }
    }
}
