// Stand-in, not Minecraft's class.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    byte TAG_COMPOUND = 10;
}
