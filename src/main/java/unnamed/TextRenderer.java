/*
 * Draws strings with a named font and size into a Rectangle on a Graphics, either aligned, wrapped
 * within a line count or as a single line. Each draw call returns a boolean, and three queries
 * report availability, enabled state and visibility.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface TextRenderer {

	public boolean isAvailable();

	public boolean isEnabled();

	public boolean isVisible();

	public boolean drawAligned(Graphics g, String data, String fontName, int size, int lines, int lineSpacing, Rectangle bounds, int centeredVertically, int centeredHorizontally);

	public boolean drawWrapped(Graphics g, String data, String fontName, int size, int lines, Rectangle bounds);

	public boolean drawWrapped(Graphics g, String data, String fontName, int size, int lines, Rectangle bounds, int charPerLine);

	public boolean drawSingleLine(Graphics g, String text, String typeface, int size, int lineSpacing, Rectangle rectangle);

	public boolean drawSingleLine(Graphics g, String text, String typeface, int size, int lineSpacing, Rectangle rectangle, int lines);
}
