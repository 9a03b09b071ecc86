// Stand-in for Fabric API's key binding helper.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    public static final Map<String, class_304> KEYS = new LinkedHashMap<>();

    public static class_304 registerKeyBinding(class_304 key) {
        // A repeated name overwrites here; Fabric's helper throws.
        KEYS.put(key.translationKey, key);
        return key;
    }
}
