/*
 * Callback given a frame with its applet, document, color parser, title and flags; returns a
 * boolean.
 */
package unnamed;

import java.awt.Frame;

public interface FrameDialogHandler {
    boolean handle(ClientApplet applet, DocumentView document, Frame frame, ColorParser parser,
                   String title, boolean preload, boolean screenshot, boolean forceCreate, boolean background);
}
