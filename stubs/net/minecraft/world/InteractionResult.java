// Stand-in, not Minecraft's class.
package net.minecraft.world;

public enum InteractionResult {
    PASS, FAIL
}
