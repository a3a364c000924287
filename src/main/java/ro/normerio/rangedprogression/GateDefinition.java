/*
 * Maps boss-gated items to the boss whose defeat unlocks them. Each gate ties a stage and a keeper
 * name to one boss id in the armageddon_mod namespace and a list of item ids in the cataclysm
 * namespace. Defensive gates cover shields and gauntlets and change the warning text. Two
 * immutable lookup tables, one by item id and one by boss id, are built from the gate list when
 * the class initializes. A malformed list makes that initialization fail with an exception.
 */
package ro.normerio.rangedprogression;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

record GateDefinition(
        ProgressionStage stage,
        String keeperName,
        ResourceLocation bossEntityId,
        List<ResourceLocation> weaponIds,
        boolean defensive) {

    private static final String ARMAGEDDON = "armageddon_mod";
    private static final String CATACLYSM = "cataclysm";

    /**
     * Order matters for forBoss: when a boss appears in several gates, the first gate listed
     * becomes its index entry, so each boss's offensive gate here wins over its later defensive
     * one.
     */
    static final List<GateDefinition> ALL = List.of(
            gate(ProgressionStage.ELVENITE, "Elvenite Keeper", "the_elvenite_paladin", "cursed_bow",
                    "astrape", "brontes"),
            gate(ProgressionStage.VOIDERITE, "Voiderite Keeper", "vaedricthe_fallen_wanderer", "wrath_of_the_desert",
                    "ceraunus"),
            gate(ProgressionStage.DOOM, "Doom Keeper", "bringer_of_doom_p_2", "laser_gatling",
                    "wither_assault_shoulder_weapon"),
            gate(ProgressionStage.CATACLYSMIC, "Cataclysmic Keeper", "the_discord", "void_assault_shoulder_weapon"),
            defensiveGate(ProgressionStage.ELVENITE, "Elvenite Keeper", "the_elvenite_paladin",
                    "bulwark_of_the_flame", "gauntlet_of_guard"),
            defensiveGate(ProgressionStage.VOIDERITE, "Voiderite Keeper", "vaedricthe_fallen_wanderer",
                    "gauntlet_of_bulwark", "gauntlet_of_maelstrom"));
    /**
     * These must stay below ALL. Static fields initialize top to bottom, and both index builders
     * iterate ALL, so if they were declared earlier they would find it null.
     */
    private static final Map<ResourceLocation, GateDefinition> BY_WEAPON = indexWeapons();
    private static final Map<ResourceLocation, GateDefinition> BY_BOSS = indexBosses();

    /**
     * Returns null for an empty stack or for any item that is not in a gate, meaning the item is
     * ungated.
     */
    static GateDefinition forWeapon(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        return BY_WEAPON.get(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    static GateDefinition forBoss(ResourceLocation entityId) {
        return BY_BOSS.get(entityId);
    }

    String warningMessage() {
        if (defensive) {
            return "Your shield refuses to be worn. Try again after defeating the " + keeperName + "!";
        }

        return "Your weapon refuses to fire. Try again after defeating the " + keeperName + "!";
    }


    /**
     * Builds through gate so that bosses and items get the same namespaces, then copies the result
     * with the defensive flag set.
     */
    private static GateDefinition defensiveGate(
            ProgressionStage stage,
            String keeperName,
            String bossPath,
            String... itemPaths) {
        GateDefinition base = gate(stage, keeperName, bossPath, itemPaths);
        return new GateDefinition(stage, keeperName, base.bossEntityId, base.weaponIds, true);
    }

    private static GateDefinition gate(
            ProgressionStage stage,
            String keeperName,
            String bossPath,
            String... weaponPaths) {
        return new GateDefinition(
                stage,
                keeperName,
                ResourceLocation.fromNamespaceAndPath(ARMAGEDDON, bossPath),
                List.of(weaponPaths).stream()
                        .map(path -> ResourceLocation.fromNamespaceAndPath(CATACLYSM, path))
                        .toList(),
                false);
    }

    /**
     * Every item id must belong to exactly one gate. A repeat, even within the same gate, makes
     * put return the earlier gate and aborts class initialization.
     */
    private static Map<ResourceLocation, GateDefinition> indexWeapons() {
        Map<ResourceLocation, GateDefinition> result = new HashMap<>();
        for (GateDefinition gate : ALL) {
            for (ResourceLocation weaponId : gate.weaponIds) {
                if (result.put(weaponId, gate) != null) {
                    throw new IllegalStateException("Duplicate weapon gate: " + weaponId);
                }
            }
        }
        return Map.copyOf(result);
    }

    /**
     * A boss may repeat only with the same stage, as the_elvenite_paladin does in its ELVENITE
     * offensive and defensive gates. putIfAbsent keeps the first entry, and a repeat with a
     * different stage throws.
     */
    private static Map<ResourceLocation, GateDefinition> indexBosses() {
        Map<ResourceLocation, GateDefinition> result = new HashMap<>();
        for (GateDefinition gate : ALL) {
            GateDefinition previous = result.putIfAbsent(gate.bossEntityId, gate);
            if (previous != null && previous.stage != gate.stage) {
                throw new IllegalStateException("Duplicate boss gate: " + gate.bossEntityId);
            }
        }
        return Map.copyOf(result);
    }
}
