/*
 * Runs the mod end to end against the stub game. Each test lays out files in a fresh temporary
 * game folder, then starts a child JVM through the stub launcher on that folder, adding the world
 * Foo when a test names it. It types key binding names on standard input, then checks the printed
 * output and the files left behind. Slots are folders named SLOT plus a number, and backups live
 * under savestate/backups/<world>.
 */
package me.dean.fabric_savestates_mod;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;

import com.google.common.collect.ObjectArrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FabricSavestateModTest {

    /**
     * Prefix of world Foo's slot folders, with the slot number appended, so SLOT + "2" is slot 2.
     */
    private static final String SLOT = "savestate/saved_states/Foo-saved_state-";

    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards, so tests share no
     * files.
     */
    @Rule
    public TemporaryFolder game = new TemporaryFolder();

    /** Starts the game in a JVM of its own, on the world if given, types the input and returns the output. */
    private String start(String input, String... world) throws Exception {
        // Reuses the test JVM's java binary and class path, so the child sees the mod, its mixins
        // and the stubs; KnotClient gets the game folder first, then the world if one is given.
        String[] command = {System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "net.fabricmc.loader.launch.knot.KnotClient", game.getRoot().getPath()};
        // Merging stderr into stdout lets the asserts see errors too and leaves one stream to
        // drain, so the child can't block on a full error pipe.
        Process process = new ProcessBuilder(ObjectArrays.concat(command, world, String.class)).redirectErrorStream(true).start();
        process.getOutputStream().write(input.getBytes());
        // Closing stdin ends the stub game's input loop, so the child exits once the typed line is
        // handled.
        process.getOutputStream().close();
        // The \A delimiter makes next() return the whole stream up to the point where the child
        // closes it.
        String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        // A nonzero exit fails the test, and the full output is the failure message.
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    /**
     * Takes path and text pairs relative to the game folder and creates parent folders; an odd
     * count throws on the last path.
     */
    private void write(String... pathsAndTexts) throws Exception {
        for (int i = 0; i < pathsAndTexts.length; i += 2) {
            File file = new File(game.getRoot(), pathsAndTexts[i]);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), pathsAndTexts[i + 1].getBytes());
        }
    }

    private String read(String path) throws Exception {
        File file = new File(game.getRoot(), path);
        // Null stands for a missing file, so tests can assert that something was deleted.
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : null;
    }

    @Test
    public void loadingListsTheFourUnboundKeysWhichDoNothingWithNoWorld() throws Exception {
        // All four names on one line are pressed in the same tick; with no world loaded, no game
        // menu may appear.
        String output = start("key.savestate.save key.savestate.load key.savestate.undoSave key.savestate.undoLoad");
        assertTrue(output.contains("Savestates\n  Save State: Not bound\n  Load State: Not bound\n  Undo Save State: Not bound\n  Undo Load State: Not bound\n"));
        assertFalse(output.contains("Game Menu"));
    }

    @Test
    public void saveCopiesTheWorldIntoTheFirstFreeSlot() throws Exception {
        // Slots 1 and 3 exist, so the first free number is 2, not 4.
        write("saves/Foo/region/r", "now", SLOT + "1/r", "one", SLOT + "3/r", "three");
        assertTrue(start("key.savestate.save", "Foo").contains("Screen: Game Menu"));
        assertEquals("now", read(SLOT + "2/region/r"));
    }

    @Test
    public void loadRestoresTheHighestSlotOfTheWorldAndKeepsABackup() throws Exception {
        // Slot 2 is Foo's highest numbered slot; x is not a number, and Bar-saved_state-9 belongs
        // to another world, so neither is picked even though 9 > 2.
        write("saves/Foo/r", "now", SLOT + "1/r", "one", SLOT + "2/r", "two", SLOT + "x/r", "not a slot",
                "savestate/saved_states/Bar-saved_state-9/r", "another world");
        // Expected order: the server stops, the loading screen shows, then the title screen, then
        // the world starts again.
        assertTrue(start("key.savestate.load", "Foo").contains("Server stopped\nScreen: Loading State...\nScreen: Title Screen\nWorld started: Foo"));
        assertEquals("two", read("saves/Foo/r"));
        assertEquals("now", read("savestate/backups/Foo/r"));
    }

    @Test
    public void undoSaveDeletesOnlyTheHighestSlot() throws Exception {
        write(SLOT + "1/r", "one", SLOT + "2/r", "two");
        start("key.savestate.undoSave", "Foo");
        assertEquals("one", read(SLOT + "1/r"));
        assertNull(read(SLOT + "2/r"));
    }

    @Test
    public void undoLoadSwapsTheWorldAndItsBackupAndKeepsAWorldWithNoBackup() throws Exception {
        write("saves/Foo/r", "now");
        // With no backup yet, undo-load must neither disconnect nor change the world.
        assertFalse(start("key.savestate.undoLoad", "Foo").contains("Server stopped"));
        assertEquals("now", read("saves/Foo/r"));
        write("savestate/backups/Foo/r", "old");
        // Three undos swap three times, which nets out to one swap: the world becomes old and the
        // backup becomes now.
        start("key.savestate.undoLoad key.savestate.undoLoad key.savestate.undoLoad", "Foo");
        assertEquals("old", read("saves/Foo/r"));
        assertEquals("now", read("savestate/backups/Foo/r"));
    }

    @Test
    public void loadAndUndoSaveDoNothingWithNoSlotOfTheWorld() throws Exception {
        write("saves/Foo/r", "now", "savestate/saved_states/Bar-saved_state-1/r", "another world");
        // Only Bar has a slot, so neither action may touch Foo or Bar's slot, and no backup may be
        // made.
        assertFalse(start("key.savestate.load key.savestate.undoSave", "Foo").contains("Server stopped"));
        assertEquals("now", read("saves/Foo/r"));
        assertEquals("another world", read("savestate/saved_states/Bar-saved_state-1/r"));
        assertNull(read("savestate/backups/Foo/r"));
    }

}
