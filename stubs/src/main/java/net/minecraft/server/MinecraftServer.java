// Stand-in for Minecraft's server, holding the world's session.
package net.minecraft.server;

import net.minecraft.class_32;

public abstract class MinecraftServer {
    private final class_32.class_5143 session;

    protected MinecraftServer(class_32.class_5143 session) {
        this.session = session;
    }
}
