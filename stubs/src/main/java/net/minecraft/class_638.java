// Stand-in for Minecraft's client world.
package net.minecraft;

public class class_638 {
    public void method_8525() {
    }
}
