/*
 * Enforces the gates through NeoForge event listeners on both logical sides. The use, interaction,
 * arrow and hand-swap listeners look up the gate for the stack involved. If the player lacks that
 * stage, they cancel the action and show a throttled action-bar warning. A server tick listener
 * also strips locked defensive items from every slot except the main hand. Unlock state comes from
 * ProgressionSavedData on the server and from ClientProgressState on the client, which the login
 * and boss-kill handlers keep current by syncing the mask. At server start, every configured boss
 * and item id is checked against the registries.
 */
package ro.normerio.rangedprogression;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingSwapItemsEvent;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

public final class WeaponGateEvents {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Half a second between warnings per player: 500,000,000 ns.
     */
    private static final long MESSAGE_COOLDOWN_NANOS = 500_000_000L;

    /**
     * Holds, for each player UUID, the next System.nanoTime value at which a warning may show. It
     * is a concurrent map because the gate checks can run on client and server threads, and each
     * entry is removed at logout.
     */
    private static final Map<UUID, Long> nextMessageTime = new ConcurrentHashMap<>();

    /**
     * Cancels a hand swap that would move a locked defensive item into the off hand.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onSwapHands(LivingSwapItemsEvent.Hands event) {
        if (event.getEntity() instanceof Player player
                && denyDefensiveEquip(player, event.getItemSwappedToOffHand())) {
            event.setCanceled(true);
        }
    }

    /**
     * Runs on the server only, before the player's tick. Any locked defensive item found in the
     * off hand, an armor slot or another equipment slot is taken out. stopUsingItem first ends any
     * use in progress. The item then goes into the inventory, or is dropped when the inventory
     * cannot take it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onPlayerTick(PlayerTickEvent.Pre event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Move locked defensive items out of every slot except the main hand.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot == EquipmentSlot.MAINHAND) {
                continue;
            }

            ItemStack stack = player.getItemBySlot(slot);
            if (!denyDefensiveEquip(player, stack)) {
                continue;
            }

            player.stopUsingItem();
            player.setItemSlot(slot, ItemStack.EMPTY);
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }

            // Pushes the changed slots to the client so its view of the equipment matches the
            // server.
            player.containerMenu.broadcastChanges();
        }
    }

    /**
     * Cancelling on its own does not pick the reported result, so FAIL is set for the cancelled
     * use. The next three handlers apply the same check to block and entity interactions.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        GateDefinition gate = blockedGate(event.getEntity(), event.getItemStack());
        if (gate == null) {
            return;
        }

        event.setCancellationResult(InteractionResult.FAIL);
        event.setCanceled(true);
        warn(event.getEntity(), gate);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        GateDefinition gate = blockedGate(event.getEntity(), event.getItemStack());
        if (gate == null) {
            return;
        }

        event.setCancellationResult(InteractionResult.FAIL);
        event.setCanceled(true);
        warn(event.getEntity(), gate);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        GateDefinition gate = blockedGate(event.getEntity(), event.getItemStack());
        if (gate == null) {
            return;
        }

        event.setCancellationResult(InteractionResult.FAIL);
        event.setCanceled(true);
        warn(event.getEntity(), gate);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        GateDefinition gate = blockedGate(event.getEntity(), event.getItemStack());
        if (gate == null) {
            return;
        }

        event.setCancellationResult(InteractionResult.FAIL);
        event.setCanceled(true);
        warn(event.getEntity(), gate);
    }

    /**
     * Start, Tick and Stop each pass the event twice: once typed as a use-item event for
     * setDuration and once as a cancellable event. This lets one helper cover all three.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onUseStart(LivingEntityUseItemEvent.Start event) {
        cancelUseEvent(event, event, event.getEntity(), event.getItem());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onUseTick(LivingEntityUseItemEvent.Tick event) {
        cancelUseEvent(event, event, event.getEntity(), event.getItem());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onUseStop(LivingEntityUseItemEvent.Stop event) {
        cancelUseEvent(event, event, event.getEntity(), event.getItem());
    }

    /**
     * Bow-style items fire on release, so cancelling here stops a locked weapon's shot even when
     * its draw already started.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onArrowLoose(ArrowLooseEvent event) {
        GateDefinition gate = blockedGate(event.getEntity(), event.getBow());
        if (gate == null) {
            return;
        }

        event.setCanceled(true);
        event.setCharge(-1);
        warn(event.getEntity(), gate);
    }

    /**
     * Lowest priority means the other listeners see the death first. Only the death of an indexed
     * boss with a responsible server player unlocks anything. The client is synced and a line is
     * logged only when the stage is new for that player.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onBossDeath(LivingDeathEvent event) {
        ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(event.getEntity().getType());
        GateDefinition gate = GateDefinition.forBoss(entityId);
        if (gate == null) {
            return;
        }

        ServerPlayer player = responsiblePlayer(event);
        if (player == null) {
            return;
        }

        ProgressionSavedData data = ProgressionSavedData.get(player.getServer());
        if (data.unlock(player.getUUID(), gate.stage())) {
            ProgressionNetwork.sync(player, data.unlockedMask(player.getUUID()));
            LOGGER.info(
                    "Unlocked {} ranged progression for player {} after defeating {} ({})",
                    gate.stage(),
                    player.getGameProfile().getName(),
                    gate.keeperName(),
                    entityId);
        }
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ProgressionSavedData data = ProgressionSavedData.get(player.getServer());
            ProgressionNetwork.sync(player, data.unlockedMask(player.getUUID()));
        }
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the player's warning cooldown so the map keeps no entries for players who have
        // left.
        nextMessageTime.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        validateRuntimeRegistries(event.getServer());
    }

    /**
     * Ends a locked use at once: the event is cancelled, the duration is set to zero and the
     * player is warned. Users that are not players are never gated.
     */
    private void cancelUseEvent(
            LivingEntityUseItemEvent event,
            ICancellableEvent cancellable,
            LivingEntity entity,
            ItemStack stack) {
        if (!(entity instanceof Player player)) {
            return;
        }

        GateDefinition gate = blockedGate(player, stack);
        if (gate == null) {
            return;
        }

        cancellable.setCanceled(true);
        event.setDuration(0);
        warn(player, gate);
    }

    /**
     * Returns the gate that blocks this player from the stack, or null when the stack is ungated
     * or its stage is unlocked. Server players read the saved data. Any other player, such as the
     * local client player, reads the synced mask, which stays all-locked until the first sync
     * arrives.
     */
    private static GateDefinition blockedGate(Player player, ItemStack stack) {
        GateDefinition gate = GateDefinition.forWeapon(stack);
        if (gate == null) {
            return null;
        }

        boolean unlocked;
        if (player instanceof ServerPlayer serverPlayer) {
            unlocked = ProgressionSavedData.get(serverPlayer.getServer())
                    .isUnlocked(serverPlayer.getUUID(), gate.stage());
        } else {
            // Client side: use the mask synced from the server.
            unlocked = ClientProgressState.isUnlocked(gate.stage());
        }
        return unlocked ? null : gate;
    }

    /**
     * True only for defensive items whose stage this player lacks; offensive gated items give
     * false. It has no side effects.
     */
    public static boolean isDefensiveLocked(Player player, ItemStack stack) {
        GateDefinition gate = GateDefinition.forWeapon(stack);
        return gate != null && gate.defensive() && blockedGate(player, stack) != null;
    }

    /**
     * Same test as isDefensiveLocked, but it also shows the warning when it returns true, so every
     * caller that denies an equip also notifies the player.
     */
    public static boolean denyDefensiveEquip(Player player, ItemStack stack) {
        if (!isDefensiveLocked(player, stack)) {
            return false;
        }

        warn(player, GateDefinition.forWeapon(stack));
        return true;
    }

    /**
     * Throttles warnings per player. The default of Long.MIN_VALUE lets the first warning through,
     * and each warning shown pushes the next allowed time 0.5 s ahead, so repeats within that
     * window stay silent. The true flag puts the message on the action bar instead of in chat.
     */
    private static void warn(Player player, GateDefinition gate) {
        long now = System.nanoTime();
        long nextAllowed = nextMessageTime.getOrDefault(player.getUUID(), Long.MIN_VALUE);
        if (now < nextAllowed) {
            return;
        }

        nextMessageTime.put(player.getUUID(), now + MESSAGE_COOLDOWN_NANOS);
        player.displayClientMessage(Component.literal(gate.warningMessage()).withStyle(ChatFormatting.RED), true);
    }

    /**
     * Credits the damage source's causing entity when it is a server player, for example the owner
     * of a projectile. Otherwise it falls back to the dying entity's kill credit, and returns null
     * when neither is a server player.
     */
    private static ServerPlayer responsiblePlayer(LivingDeathEvent event) {
        Entity causingEntity = event.getSource().getEntity();
        if (causingEntity instanceof ServerPlayer player) {
            return player;
        }

        LivingEntity killCredit = event.getEntity().getKillCredit();
        return killCredit instanceof ServerPlayer killerPlayer ? killerPlayer : null;
    }

    /**
     * Logs each boss and item id missing from the registries, then a total. A boss shared by two
     * gates is checked and counted once per gate, so a missing the_elvenite_paladin adds 2.
     */
    private static void validateRuntimeRegistries(MinecraftServer server) {
        int missing = 0;
        for (GateDefinition gate : GateDefinition.ALL) {
            if (!BuiltInRegistries.ENTITY_TYPE.containsKey(gate.bossEntityId())) {
                LOGGER.error("Missing Armageddon boss entity in runtime registry: {}", gate.bossEntityId());
                missing++;
            }

            for (ResourceLocation weaponId : gate.weaponIds()) {
                if (!BuiltInRegistries.ITEM.containsKey(weaponId)) {
                    LOGGER.error("Missing Cataclysm ranged item in runtime registry: {}", weaponId);
                    missing++;
                }
            }
        }

        if (missing == 0) {
            LOGGER.info("NORMERIO Ranged Progression validated all Armageddon boss and Cataclysm weapon IDs.");
        } else {
            LOGGER.error(
                    "NORMERIO Ranged Progression found {} missing runtime registry entries on server {}.",
                    missing,
                    server.getServerVersion());
        }
    }
}
