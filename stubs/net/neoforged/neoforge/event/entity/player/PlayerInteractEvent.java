// Stand-in for NeoForge.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent implements ICancellableEvent {
    private final ItemStack stack;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, ItemStack stack) {
        super(player);
        this.stack = stack;
    }

    /**
     * Returns the stack passed to the constructor; NeoForge instead reads the player's item in the
     * event's hand.
     */
    public ItemStack getItemStack() {
        return stack;
    }

    public InteractionResult getCancellationResult() {
        return cancellationResult;
    }

    public void setCancellationResult(InteractionResult result) {
        cancellationResult = result;
    }

    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, ItemStack stack) {
            super(player, stack);
        }
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player player, ItemStack stack) {
            super(player, stack);
        }
    }

    public static class EntityInteract extends PlayerInteractEvent {
        public EntityInteract(Player player, ItemStack stack) {
            super(player, stack);
        }
    }

    public static class EntityInteractSpecific extends PlayerInteractEvent {
        public EntityInteractSpecific(Player player, ItemStack stack) {
            super(player, stack);
        }
    }
}
