// Stand-in for Minecraft's client: prints each screen, disconnect and world start.
package net.minecraft;

import java.io.File;

public class class_310 {
    public final File field_1697;
    public class_638 field_1687;
    private class_1132 server;

    public class_310(File runDirectory) {
        field_1697 = runDirectory;
    }

    public class_1132 method_1576() {
        return server;
    }

    public void method_1507(class_437 screen) {
        System.out.println("Screen: " + screen.title);
    }

    /**
     * The server is only dropped, not stopped or saved as in Minecraft.
     */
    public void method_18096(class_437 screen) {
        server = null;
        field_1687 = null;
        System.out.println("Server stopped");
        method_1507(screen);
    }

    public void method_29606(String worldName) {
        File directory = new File(field_1697, "saves/" + worldName);
        directory.mkdirs();
        server = new class_1132(new class_32.class_5143(directory.toPath()));
        field_1687 = new class_638();
        System.out.println("World started: " + worldName);
    }
}
