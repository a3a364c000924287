// Stand-in for Minecraft.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class Player extends LivingEntity {
    public final AbstractContainerMenu containerMenu = new AbstractContainerMenu();
    public final List<ItemStack> droppedItems = new ArrayList<>();
    public final List<Component> messages = new ArrayList<>();
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final Map<EquipmentSlot, ItemStack> slots = new EnumMap<>(EquipmentSlot.class);

    public Player(GameProfile gameProfile) {
        super(new EntityType<>());
        this.gameProfile = gameProfile;
    }

    public UUID getUUID() {
        return gameProfile.id();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slots.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        slots.put(slot, stack);
    }

    /**
     * Does nothing here; Minecraft releases the item being used and resets the use timer.
     */
    public void stopUsingItem() {
    }

    /**
     * Only records the stack; Minecraft spawns it as an item entity in the world.
     */
    public void drop(ItemStack stack, boolean includeThrowerName) {
        droppedItems.add(stack);
    }

    public void displayClientMessage(Component message, boolean overlay) {
        messages.add(message);
        System.out.println("[" + gameProfile.getName() + "] " + message.color() + ": " + message.text());
    }
}
