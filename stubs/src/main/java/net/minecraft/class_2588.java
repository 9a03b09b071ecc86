// Stand-in for Minecraft's translatable text: shows its key's text.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2588 {
    public static final Map<String, String> LANGUAGE = new HashMap<>();
    private final String key;

    public class_2588(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return LANGUAGE.getOrDefault(key, key);
    }
}
