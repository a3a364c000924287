// Stand-in for the host (Minecraft with NeoForge): loads the mod and plays one short session.
package example;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import ro.normerio.rangedprogression.NormerioRangedProgression;

public final class ExampleServer {
    public static void main(String[] args) {
        IEventBus modBus = BusBuilder.builder().build();
        new NormerioRangedProgression(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());

        EntityType<?> paladin = BuiltInRegistries.ENTITY_TYPE.register(
                ResourceLocation.fromNamespaceAndPath("armageddon_mod", "the_elvenite_paladin"), new EntityType<>());
        for (String boss : List.of("vaedricthe_fallen_wanderer", "bringer_of_doom_p_2", "the_discord")) {
            BuiltInRegistries.ENTITY_TYPE.register(
                    ResourceLocation.fromNamespaceAndPath("armageddon_mod", boss), new EntityType<>());
        }
        Item cursedBow = BuiltInRegistries.ITEM.register(
                ResourceLocation.fromNamespaceAndPath("cataclysm", "cursed_bow"), new Item());
        for (String item : List.of("astrape", "brontes", "wrath_of_the_desert", "ceraunus", "laser_gatling",
                "wither_assault_shoulder_weapon", "void_assault_shoulder_weapon", "bulwark_of_the_flame",
                "gauntlet_of_guard", "gauntlet_of_bulwark", "gauntlet_of_maelstrom")) {
            BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("cataclysm", item), new Item());
        }
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("minecraft", "bow"), new Item());

        MinecraftServer server = new MinecraftServer(Path.of("run", "world"));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));

        UUID offlineId = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8));
        ServerPlayer steve = new ServerPlayer(server, new GameProfile(offlineId, "Steve"));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(steve));

        rightClick(steve, cursedBow);
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(new LivingEntity(paladin), new DamageSource(steve)));
        rightClick(steve, cursedBow);

        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(steve));
        server.stopServer();
    }

    private static void rightClick(ServerPlayer player, Item item) {
        boolean refused = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, new ItemStack(item)))
                .isCanceled();
        System.out.println("Steve right-clicks cataclysm:cursed_bow: " + (refused ? "refused" : "allowed"));
    }
}
