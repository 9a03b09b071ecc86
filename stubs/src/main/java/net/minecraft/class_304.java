// Stand-in for Minecraft's key binding: presses queue until read.
package net.minecraft;

public class class_304 {
    public final String translationKey;
    public final int code;
    public final String category;
    public int timesPressed;

    /**
     * Type is ignored and nothing is registered, unlike Minecraft's.
     */
    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
        this.category = category;
    }

    public boolean method_1436() {
        if (timesPressed == 0)
            return false;
        timesPressed--;
        return true;
    }
}
