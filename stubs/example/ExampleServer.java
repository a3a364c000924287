// Stand-in for the host (Minecraft with NeoForge): loads the mod and plays one short session.
package example;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.neoforged.bus.api.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.*;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import ro.normerio.rangedprogression.NormerioRangedProgression;

public final class ExampleServer {
    public static void main(String[] args) {
        IEventBus modBus = BusBuilder.builder().build();
        new NormerioRangedProgression(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());

        EntityType<?> paladin = new EntityType<>();
        Item cursedBow = new Item();
        for (String boss : List.of("the_elvenite_paladin", "vaedricthe_fallen_wanderer", "bringer_of_doom_p_2",
                "the_discord")) {
            BuiltInRegistries.ENTITY_TYPE.register(id("armageddon_mod", boss),
                    boss.equals("the_elvenite_paladin") ? paladin : new EntityType<>());
        }
        for (String item : List.of("cursed_bow", "astrape", "brontes", "wrath_of_the_desert", "ceraunus",
                "laser_gatling", "wither_assault_shoulder_weapon", "void_assault_shoulder_weapon",
                "bulwark_of_the_flame", "gauntlet_of_guard", "gauntlet_of_bulwark", "gauntlet_of_maelstrom")) {
            BuiltInRegistries.ITEM.register(id("cataclysm", item), item.equals("cursed_bow") ? cursedBow : new Item());
        }
        BuiltInRegistries.ITEM.register(id("minecraft", "bow"), new Item());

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

    private static ResourceLocation id(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    private static void rightClick(ServerPlayer player, Item item) {
        boolean refused = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, new ItemStack(item)))
                .isCanceled();
        // The line always names cataclysm:cursed_bow, whatever item is passed.
        System.out.println("Steve right-clicks cataclysm:cursed_bow: " + (refused ? "refused" : "allowed"));
    }
}
