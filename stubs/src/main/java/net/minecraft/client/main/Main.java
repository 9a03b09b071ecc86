// Stand-in for Minecraft's main class, arguments <game folder> [<world>]: lists the key bindings, then
// for each line of their names read, presses each once and runs one client tick.
package net.minecraft.client.main;

import com.google.common.io.Resources;
import com.google.gson.Gson;
import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.*;

/**
 * Takes positional arguments, unlike Minecraft's own entry point, which parses named options such
 * as --gameDir, and it runs no game loop: each input line only fires the end-of-tick listeners
 * once.
 */
public class Main {
    public static void main(String[] args) throws IOException {
        ClassLoader loader = Main.class.getClassLoader();
        for (URL mod : Collections.list(loader.getResources("fabric.mod.json"))) {
            URL language = loader.getResource("assets/" + json(mod).get("id") + "/lang/en_us.json");
            if (language != null)
                class_2588.LANGUAGE.putAll(json(language));
        }

        class_310 client = new class_310(new File(args[0]));
        if (args.length > 1)
            client.method_29606(args[1]);
        else
            client.method_1507(new class_442());

        String category = null;
        for (class_304 key : KeyBindingHelper.KEYS.values()) {
            if (!key.category.equals(category))
                System.out.println(new class_2588(category = key.category));
            System.out.println("  " + new class_2588(key.translationKey) + ": " + (key.code == org.lwjgl.glfw.GLFW.GLFW_KEY_UNKNOWN ? "Not bound" : key.code));
        }

        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            for (String name : in.nextLine().trim().split("\\s+")) {
                if (KeyBindingHelper.KEYS.containsKey(name))
                    KeyBindingHelper.KEYS.get(name).timesPressed++;
                else
                    System.out.println("No key binding named " + name);
            }
            ClientTickEvents.END_CLIENT_TICK.forEach(listener -> listener.accept(client));
        }
    }

    private static Map<String, String> json(URL url) throws IOException {
        return new Gson().fromJson(Resources.toString(url, StandardCharsets.UTF_8), Map.class);
    }
}
