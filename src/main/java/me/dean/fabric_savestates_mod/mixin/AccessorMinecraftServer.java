/*
 * A Mixin accessor that exposes MinecraftServer's session field, which the mod casts to
 * AccessorSession to find the world folder.
 */
package me.dean.fabric_savestates_mod.mixin;

import net.minecraft.class_32;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MinecraftServer.class)
public interface AccessorMinecraftServer {
    @Accessor("session")
    class_32.class_5143 getSession();
}
