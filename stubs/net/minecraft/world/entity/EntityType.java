// Stand-in, not Minecraft's class.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
}
