package unnamed;

import java.awt.Color;

/**
 * The same scale as {@link ColorUtil#brightness}, under a second name.
 */
public class ColorUtil2 {

    public static int luminance(Color color) {
        return ColorUtil.brightness(color);
    }
}
