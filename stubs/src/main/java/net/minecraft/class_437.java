// Stand-in for Minecraft's screen: only its title.
package net.minecraft;

public abstract class class_437 {
    public final String title;

    protected class_437(String title) {
        this.title = title;
    }
}
