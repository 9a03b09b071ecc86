package me.dean.fabric_savestates_mod;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileManager {

    /**
     * Makes "to" a copy of the folder tree "from"; a missing "from" copies nothing.
     */
    public static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();

            for (String child : from.list())
                copy(new File(from, child), new File(to, child));
        } else if (from.exists()) {
            Files.copy(from.toPath(), to.toPath());
        }
    }

    /**
     * Deletes the folder tree "file", if there.
     */
    public static void delete(File file) throws IOException {
        if (file.isDirectory()) {
            for (String child : file.list())
                delete(new File(file, child));
        }

        Files.deleteIfExists(file.toPath());
    }

}
