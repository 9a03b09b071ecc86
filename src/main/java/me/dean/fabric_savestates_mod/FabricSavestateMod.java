/*
 * Binds four key actions that, at the end of each client tick, copy, restore, delete or swap the
 * current world's save directory. All four work under a "savestate" folder in the directory held
 * by field_1697. Numbered copies live in "saved_states" and are named "<world>-saved_state-<n>",
 * and one backup per world lives in "backups". Save writes a new numbered copy, load backs up the
 * world and replaces it with the highest-numbered copy, undoSave deletes that copy, and undoLoad
 * swaps the world with its backup. Each action returns without effect when method_1576 yields
 * null.
 */
package me.dean.fabric_savestates_mod;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import me.dean.fabric_savestates_mod.mixin.AccessorMinecraftServer;
import me.dean.fabric_savestates_mod.mixin.AccessorSession;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1132;
import net.minecraft.class_2588;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_424;
import net.minecraft.class_433;
import net.minecraft.class_442;
import net.minecraft.class_638;

import org.lwjgl.glfw.GLFW;

public class FabricSavestateMod implements ModInitializer {

    /**
     * The world directory is reached through the two accessor mixins, and its last path component
     * serves as the world name that prefixes every copy.
     */
    private void save(class_310 client) throws IOException {
        class_1132 server = client.method_1576();

        if (server == null)
            return;

        Path worldDirectory = ((AccessorSession) ((AccessorMinecraftServer) server).getSession()).getDirectory();
        String worldName = worldDirectory.toFile().getName();

        Path savedStatesDirectory = Paths.get(client.field_1697.getCanonicalPath() + File.separator + "savestate" + File.separator + "saved_states");
        Path saveStateDirectory = null;

        // Pick the first unused slot number, up to slot 300
        for (int i = 1; i <= 300; i++) {
            saveStateDirectory = Paths.get(savedStatesDirectory + File.separator + worldName +  "-saved_state-" + i);

            if (!saveStateDirectory.toFile().exists())
                break;
        }

        client.method_1507(new class_433(true));

        FileManager.copy(worldDirectory.toFile(), saveStateDirectory.toFile());
    }

    /**
     * Selects the copy with the highest slot number for this world, not the most recently written
     * one.
     */
    private void load(class_310 client) throws IOException {
        class_1132 server = client.method_1576();

        if (server == null)
            return;

        File worldDirectory = ((AccessorSession) ((AccessorMinecraftServer) server).getSession()).getDirectory().toFile();
        String worldName = worldDirectory.getName();

        Path savestateDirectory = Paths.get(client.field_1697.getCanonicalPath() + File.separator + "savestate");
        File savedStatesDirectory = Paths.get(savestateDirectory + File.separator + "saved_states").toFile();

        if (!savedStatesDirectory.exists())
            return;

        File savedStateDirectory = null;
        int highestSlot = -1;

        for (String child : savedStatesDirectory.list()) {
            File file = new File(savedStatesDirectory, child);
            // "World-saved_state-12" splits into "World" and "12", which gives slot 12. Entries
            // belonging to other worlds are skipped by the name check, and entries whose suffix is
            // not an integer are skipped by the catch.
            String[] args = file.getName().split("-saved_state-");

            if (!args[0].equals(worldName))
                continue;

            try {
                int slot = Integer.parseInt(args[1]);

                if (highestSlot < slot) {
                    highestSlot = slot;
                    savedStateDirectory = file;
                }
            } catch (NumberFormatException e) {
                continue;
            }
        }

        if (savedStateDirectory == null)
            return;

        class_638 world = client.field_1687;

        if (world == null)
            return;

        // Holds one backup per world, which each load overwrites.
        File backupDirectory = Paths.get(savestateDirectory + File.separator + "backups" + File.separator + worldName).toFile();

        // Both early returns come before this point, so the world and screen calls run only when a
        // copy and a world both exist.
        world.method_8525();
        client.method_18096(new class_424(new class_2588("gui.savestate.loading")));
        client.method_1507(new class_442());

        // The old backup is cleared before the copy, then the live world is replaced by the saved
        // copy. If any copy throws, the later steps are skipped and the tick handler prints the
        // exception.
        FileManager.delete(backupDirectory);
        FileManager.copy(worldDirectory, backupDirectory);
        FileManager.delete(worldDirectory);
        FileManager.copy(savedStateDirectory, worldDirectory);

        // Receives the same directory name, which now holds the saved copy's files.
        client.method_29606(worldName);
    }

    /**
     * Uses the same highest-slot scan as load, so repeated presses delete copies from the top
     * number downward.
     */
    private void undoSave(class_310 client) throws IOException {
        class_1132 server = client.method_1576();

        if (server == null)
            return;

        File worldDirectory = ((AccessorSession) ((AccessorMinecraftServer) server).getSession()).getDirectory().toFile();
        String worldName = worldDirectory.getName();

        File savedStatesDirectory = Paths.get(client.field_1697.getCanonicalPath() + File.separator + "savestate" + File.separator + "saved_states").toFile();

        if (!savedStatesDirectory.exists())
            return;

        File savedStateDirectory = null;
        int highestSlot = -1;

        for (String child : savedStatesDirectory.list()) {
            File file = new File(savedStatesDirectory, child);
            String[] args = file.getName().split("-saved_state-");

            if (!args[0].equals(worldName))
                continue;

            try {
                int slot = Integer.parseInt(args[1]);

                if (highestSlot < slot) {
                    highestSlot = slot;
                    savedStateDirectory = file;
                }
            } catch (NumberFormatException e) {
                continue;
            }
        }

        if (savedStateDirectory == null)
            return;

        client.method_1507(new class_433(true));

        FileManager.delete(savedStateDirectory);
    }

    /**
     * Swaps the live world with its backup, so a second press swaps them back again.
     */
    private void undoLoad(class_310 client) throws IOException {
        class_1132 server = client.method_1576();

        if (server == null)
            return;

        File worldDirectory = ((AccessorSession) ((AccessorMinecraftServer) server).getSession()).getDirectory().toFile();
        String worldName = worldDirectory.getName();

        Path backupsDirectory = Paths.get(client.field_1697.getCanonicalPath() + File.separator + "savestate" + File.separator + "backups");

        class_638 world = client.field_1687;

        if (world == null)
            return;

        File backupDirectory = Paths.get(backupsDirectory + File.separator + worldName).toFile();
        // The temp folder sits beside the backup, which lets the current world be held while the
        // backup is moved in.
        File tempDirectory = Paths.get(backupsDirectory + File.separator + worldName + " - temp").toFile();

        if (!backupDirectory.exists())
            return;

        world.method_8525();
        client.method_18096(new class_424(new class_2588("gui.savestate.loading")));
        client.method_1507(new class_442());

        // In order: the current world goes to temp, the backup replaces the world, and temp
        // becomes the new backup. Temp is cleared first and again at the end.
        FileManager.delete(tempDirectory);
        FileManager.copy(worldDirectory, tempDirectory);
        FileManager.delete(worldDirectory);
        FileManager.copy(backupDirectory, worldDirectory);
        FileManager.delete(backupDirectory);
        FileManager.copy(tempDirectory, backupDirectory);
        FileManager.delete(tempDirectory);

        client.method_29606(worldName);
    }

    /**
     * Every binding is registered with GLFW_KEY_UNKNOWN, so none has a key until the user assigns
     * one.
     */
    @Override
    public void onInitialize() {
        class_304 save = KeyBindingHelper.registerKeyBinding(new class_304("key.savestate.save", class_3675.class_307.field_1668, GLFW.GLFW_KEY_UNKNOWN, "category.savestate"));
        class_304 load = KeyBindingHelper.registerKeyBinding(new class_304("key.savestate.load", class_3675.class_307.field_1668, GLFW.GLFW_KEY_UNKNOWN, "category.savestate"));
        class_304 undoSave = KeyBindingHelper.registerKeyBinding(new class_304("key.savestate.undoSave", class_3675.class_307.field_1668, GLFW.GLFW_KEY_UNKNOWN, "category.savestate"));
        class_304 undoLoad = KeyBindingHelper.registerKeyBinding(new class_304("key.savestate.undoLoad", class_3675.class_307.field_1668, GLFW.GLFW_KEY_UNKNOWN, "category.savestate"));

        // Each while loop calls its action for as long as method_1436 returns true. The four
        // bindings are checked in a fixed order: save, load, undoSave, undoLoad.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (save.method_1436()) {
                try {
                    save(client);
                } catch (IOException e) {
                    // An IOException is only printed, and the handler goes on to check the
                    // remaining bindings.
                    e.printStackTrace();
                }
            }

            while (load.method_1436()) {
                try {
                    load(client);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            while (undoSave.method_1436()) {
                try {
                    undoSave(client);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            while (undoLoad.method_1436()) {
                try {
                    undoLoad(client);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
