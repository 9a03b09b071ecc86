/*
 * A Mixin accessor that reads the session's directory field, giving the path of the running
 * world's folder.
 */
package me.dean.fabric_savestates_mod.mixin;

import java.nio.file.Path;

import net.minecraft.class_32;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_32.class_5143.class)
public interface AccessorSession {
    @Accessor("directory")
    Path getDirectory();
}
