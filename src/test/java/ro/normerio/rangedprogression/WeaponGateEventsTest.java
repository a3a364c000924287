/*
 * Drives the mod only through posted events to check its weapon gating: boss kills unlock
 * progression stages per player, locked weapons are refused on every interaction path, and locked
 * shields are pulled out of the off-hand and armour slots. The mod is loaded once per class onto
 * the shared NeoForge game bus. Each test gets a new server on its own temporary world folder, so
 * saved files from one test don't reach another. Further tests cover persistence across a restart,
 * client-side gating from the synced mask, registry validation logged at server start, a warning
 * limited until logout, and the saved-data loader's filtering of bad entries.
 */
package ro.normerio.rangedprogression;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.*;
import net.neoforged.neoforge.event.entity.player.*;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class WeaponGateEventsTest {
    /**
     * A fresh entity type registered under the first gate's boss id, so kill(PALADIN, ...) counts
     * as killing that gate's boss; the tests show this unlocks CURSED_BOW but not LASER_GATLING.
     */
    static final EntityType<?> PALADIN =
            BuiltInRegistries.ENTITY_TYPE.register(GateDefinition.ALL.get(0).bossEntityId(), new EntityType<>());
    /**
     * The first three are registered under the cataclysm namespace to match gated weapon ids; BOW
     * is never registered, so the item registry gives it its default key and it serves as an
     * ungated control.
     */
    static final Item CURSED_BOW = item("cursed_bow"), LASER_GATLING = item("laser_gatling"),
            BULWARK = item("bulwark_of_the_flame"), BOW = new Item();

    @TempDir
    Path world;
    MinecraftServer server;

    /**
     * Runs once for the whole class, because the mod's game-bus listeners live on the static
     * NeoForge.EVENT_BUS and stay there for every test; the payload event is fired on the mod bus
     * as the host would during loading.
     */
    @BeforeAll
    static void loadMod() {
        IEventBus modBus = BusBuilder.builder().build();
        new NormerioRangedProgression(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    static Item item(String path) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("cataclysm", path), new Item());
    }

    @BeforeEach
    void startServer() {
        server = new MinecraftServer(world);
    }

    /**
     * A random UUID gives each player its own progress entry, even though they share the same
     * name.
     */
    ServerPlayer player() {
        return new ServerPlayer(server, new GameProfile(UUID.randomUUID(), "Alex"));
    }

    /**
     * Returns the same event object, so callers can read its cancellation flag and any fields the
     * listeners changed.
     */
    static <E extends Event> E post(E event) {
        return NeoForge.EVENT_BUS.post(event);
    }

    /**
     * True when the mod cancels a right-click with a stack of the item; a refusal can also send
     * the player a warning, which warningIsRateLimitedUntilLogout counts.
     */
    static boolean refused(Player player, Item item) {
        return post(new PlayerInteractEvent.RightClickItem(player, new ItemStack(item))).isCanceled();
    }

    /**
     * A null killer gives a damage source with no causing entity, which
     * killingKeeperUnlocksItsStageForResponsiblePlayer uses to check that nobody gets credit.
     */
    static void kill(EntityType<?> type, Player killer) {
        post(new LivingDeathEvent(new LivingEntity(type), new DamageSource(killer)));
    }

    @Test
    void lockedWeaponIsRefusedOnEveryPath() {
        ServerPlayer alex = player();
        ItemStack bow = new ItemStack(CURSED_BOW);
        for (PlayerInteractEvent event : List.of(new PlayerInteractEvent.RightClickItem(alex, bow),
                new PlayerInteractEvent.RightClickBlock(alex, bow), new PlayerInteractEvent.EntityInteract(alex, bow),
                new PlayerInteractEvent.EntityInteractSpecific(alex, bow))) {
            // All four interaction kinds must be cancelled and must also report FAIL, so the host
            // doesn't fall back to its own handling.
            assertTrue(post(event).isCanceled());
            assertEquals(InteractionResult.FAIL, event.getCancellationResult());
        }
        for (LivingEntityUseItemEvent event : List.of(new LivingEntityUseItemEvent.Start(alex, bow, 20),
                new LivingEntityUseItemEvent.Tick(alex, bow, 20), new LivingEntityUseItemEvent.Stop(alex, bow, 20))) {
            // Only the Start, Tick and Stop subclasses are cancellable, so the base type has to be
            // cast; a duration of 0 means the use ends at once.
            assertTrue(((ICancellableEvent) post(event)).isCanceled());
            assertEquals(0, event.getDuration());
        }
        ArrowLooseEvent arrow = post(new ArrowLooseEvent(alex, bow, 20));
        assertTrue(arrow.isCanceled());
        // A charge of -1 is what the mod leaves on a refused shot, on top of cancelling it.
        assertEquals(-1, arrow.getCharge());
        // Index 0 is the first warning sent by the refusals above; it has to be red and name the
        // boss that unlocks this weapon.
        assertEquals(ChatFormatting.RED, alex.messages.get(0).color());
        assertTrue(alex.messages.get(0).text().contains("Elvenite Keeper"));
        // Neither an ungated item nor an empty hand may be refused.
        assertFalse(refused(alex, BOW));
        assertFalse(post(new PlayerInteractEvent.RightClickItem(alex, ItemStack.EMPTY)).isCanceled());
    }

    @Test
    void killingKeeperUnlocksItsStageForResponsiblePlayer() {
        ServerPlayer killer = player(), credited = player();
        // Neither an unknown entity type nor a keeper death with no killer may unlock anything, so
        // the bow is still refused at 108.
        kill(new EntityType<>(), killer);
        kill(PALADIN, null);
        assertTrue(refused(killer, CURSED_BOW));
        kill(PALADIN, killer);
        assertFalse(refused(killer, CURSED_BOW));
        // Each stage unlocks only its own weapons, so the second gate's weapon stays locked.
        assertTrue(refused(killer, LASER_GATLING));

        LivingEntity paladin = new LivingEntity(PALADIN);
        paladin.setLastHurtByMob(credited);
        // The damage source names the paladin itself, not a player, so credit can come only from
        // the last mob that hurt it.
        post(new LivingDeathEvent(paladin, new DamageSource(paladin)));
        assertFalse(refused(credited, CURSED_BOW));
    }

    @Test
    void unlocksSurviveServerRestart() {
        ServerPlayer alex = player();
        kill(PALADIN, alex);
        // stopServer writes dirty saved data to the world folder, and the new server on the same
        // folder reads it back; the new ServerPlayer shares the old profile and so has the same
        // UUID.
        server.stopServer();
        server = new MinecraftServer(world);
        assertFalse(refused(new ServerPlayer(server, alex.getGameProfile()), CURSED_BOW));
    }

    @Test
    void clientFollowsSyncedMask() {
        ServerPlayer alex = player();
        // A plain Player on alex's profile; its gate follows the client-side mask, not the
        // server's saved data.
        Player client = new Player(alex.getGameProfile());
        // Seeds the client with every stage unlocked, so the refusal after login shows the login
        // sync replaced that mask.
        ClientProgressState.update(ProgressionStage.ALL_MASK);
        post(new PlayerEvent.PlayerLoggedInEvent(alex));
        assertTrue(refused(client, CURSED_BOW));
        kill(PALADIN, alex);
        // The unlock has to reach the client without a new login.
        assertFalse(refused(client, CURSED_BOW));
    }

    @Test
    void lockedShieldsLeaveOffHandAndArmourUntilUnlocked() {
        ServerPlayer alex = player();
        ItemStack shield = new ItemStack(BULWARK), worn = new ItemStack(BULWARK), held = new ItemStack(BULWARK);
        // Moving a locked shield into the off-hand by swapping hands must be cancelled.
        assertTrue(post(new LivingSwapItemsEvent.Hands(alex, shield)).isCanceled());
        alex.setItemSlot(EquipmentSlot.MAINHAND, held);
        alex.setItemSlot(EquipmentSlot.OFFHAND, shield);
        alex.setItemSlot(EquipmentSlot.HEAD, worn);
        // One tick moves the locked off-hand and head stacks into the inventory, off-hand first,
        // and leaves the main hand alone.
        post(new PlayerTickEvent.Pre(alex));
        assertSame(held, alex.getItemBySlot(EquipmentSlot.MAINHAND));
        assertSame(ItemStack.EMPTY, alex.getItemBySlot(EquipmentSlot.OFFHAND));
        assertSame(ItemStack.EMPTY, alex.getItemBySlot(EquipmentSlot.HEAD));
        assertEquals(List.of(shield, worn), alex.getInventory().items);

        // The empty body is intended: the loop fills the inventory until add reports it full at 36
        // stacks.
        while (alex.getInventory().add(new ItemStack(BOW))) {
        }
        alex.setItemSlot(EquipmentSlot.OFFHAND, shield);
        post(new PlayerTickEvent.Pre(alex));
        // With no free slot, the off-hand shield is dropped instead.
        assertEquals(List.of(shield), alex.droppedItems);

        kill(PALADIN, alex);
        alex.setItemSlot(EquipmentSlot.OFFHAND, shield);
        post(new PlayerTickEvent.Pre(alex));
        // Once the stage is unlocked, the shield may stay in the off-hand.
        assertSame(shield, alex.getItemBySlot(EquipmentSlot.OFFHAND));
    }

    @Test
    void serverStartValidatesRegistries() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // Captures standard error so the test can match the validation messages; the finally block
        // restores it even if a post throws.
        System.setErr(new PrintStream(log, true));
        try {
            post(new ServerStartedEvent(server));
            for (GateDefinition gate : GateDefinition.ALL) {
                // These registrations stay in the static registries for any test that runs after
                // this one.
                BuiltInRegistries.ENTITY_TYPE.register(gate.bossEntityId(), new EntityType<>());
                gate.weaponIds().forEach(id -> BuiltInRegistries.ITEM.register(id, new Item()));
            }
            post(new ServerStartedEvent(server));
        } finally {
            System.setErr(stderr);
        }
        assertTrue(log.toString().matches(
                "(?s).*armageddon_mod:the_discord.*cataclysm:void_assault_shoulder_weapon.*13 missing.*validated all.*"));
    }

    @Test
    void warningIsRateLimitedUntilLogout() {
        ServerPlayer alex = player();
        // Two refusals in a row must produce only one warning.
        refused(alex, CURSED_BOW);
        refused(alex, CURSED_BOW);
        assertEquals(1, alex.messages.size());
        // Logging out resets the limit, so the next refusal warns again.
        post(new PlayerEvent.PlayerLoggedOutEvent(alex));
        refused(alex, CURSED_BOW);
        assertEquals(2, alex.messages.size());
    }

    @Test
    void loaderKeepsOnlyValidMasksAndUnlockAnswersFalseTwice() {
        UUID kept = UUID.randomUUID();
        ListTag players = new ListTag();
        players.add(entry(null, ProgressionStage.ALL_MASK));
        // After loading, this entry must hold only DOOM's bit, so the 0x30 bits are dropped; the
        // next entry holds only those bits and is expected to be dropped entirely, leaving one
        // saved entry.
        players.add(entry(kept, 0x30 | ProgressionStage.DOOM.bit()));
        players.add(entry(UUID.randomUUID(), 0x30));
        CompoundTag saved = new CompoundTag();
        saved.put("players", players);
        // A null deserializer is enough here because the fresh world folder has no such file yet,
        // so computeIfAbsent calls the constructor; setDirty makes stopServer write the
        // handcrafted tag.
        server.overworld().getDataStorage().computeIfAbsent(new SavedData.Factory<>(() -> new SavedData() {
            public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
                return saved;
            }
        }, null), "normerio_ranged_progression_player_progression").setDirty();
        server.stopServer();

        // A second server on the same folder forces the mod's loader to read the file written
        // above.
        ProgressionSavedData data = ProgressionSavedData.get(new MinecraftServer(world));
        assertEquals(ProgressionStage.DOOM.bit(), data.unlockedMask(kept));
        assertEquals(1, data.save(new CompoundTag(), null).getList("players", Tag.TAG_COMPOUND).size());
        // unlock answers true when it adds a new stage and false when the player already has it.
        assertTrue(data.unlock(kept, ProgressionStage.ELVENITE));
        assertFalse(data.unlock(kept, ProgressionStage.ELVENITE));
    }

    static CompoundTag entry(UUID id, int mask) {
        CompoundTag entry = new CompoundTag();
        // A null id leaves out the uuid key, which gives the loader an entry with no player to
        // attach to.
        if (id != null) {
            entry.putUUID("uuid", id);
        }
        entry.putInt("unlocks", mask);
        return entry;
    }
}
