// Stand-in for Minecraft's integrated server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
    public class_1132(class_32.class_5143 session) {
        super(session);
    }
}
