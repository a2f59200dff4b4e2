package unnamed;

import java.awt.Color;

public class ColorUtil {

    /**
     * The sum of the red, green and blue parts: 0 for black, 765 for white.
     */
    public static int brightness(Color color) {
        return color.getRed() + color.getGreen() + color.getBlue();
    }
}
