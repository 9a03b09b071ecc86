// Stand-in for Minecraft's level storage and its sessions.
package net.minecraft;

import java.nio.file.Path;

public class class_32 {
    public static class class_5143 {
        private final Path directory;

        public class_5143(Path directory) {
            this.directory = directory;
        }
    }
}
