package unnamed;

import java.util.Base64;

/**
 * The page hands binary data to the applet as base64 text.
 */
public class ByteDecoder {

    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
