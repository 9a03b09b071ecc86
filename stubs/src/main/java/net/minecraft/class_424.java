// Stand-in for Minecraft's saving and loading screen.
package net.minecraft;

public class class_424 extends class_437 {
    public class_424(class_2588 text) {
        super(text.toString());
    }
}
