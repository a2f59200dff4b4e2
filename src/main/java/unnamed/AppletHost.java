package unnamed;

import java.applet.Applet;
import java.awt.Component;

/**
 * An applet that hosts the program's parts.
 */
public abstract class AppletHost extends Applet implements ClientContext {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Like getImage, but waits until the whole image is loaded.
     */
    public abstract CachedImage loadImage(String name, Component observer);
}
