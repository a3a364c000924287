// Stand-in, not Minecraft's class.
package net.minecraft;

public enum ChatFormatting {
    RED
}
