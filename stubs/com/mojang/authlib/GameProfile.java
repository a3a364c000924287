// Stand-in, not Mojang's class (ships with Minecraft).
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
    public String getName() {
        return name;
    }
}
