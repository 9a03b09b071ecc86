// Stand-in for Minecraft's game menu.
package net.minecraft;

public class class_433 extends class_437 {
    public class_433(boolean showMenu) {
        super("Game Menu");
    }
}
