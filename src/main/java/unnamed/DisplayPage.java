/*
 * Declares, on top of DocumentView, what a display object offers callers: opening and checking
 * documents, title and text, font and colors with a ColorParser, named entries, history,
 * indentation, properties and value formatting.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

/**
 * Interface for display objects.
 */
public interface DisplayPage extends DocumentView {
	public void setTitle(String title);

	public void openDocument(String name, boolean replaceCurrent, boolean open,
			boolean forceAllowRevision);

	public void dispose();

	public void setText(String text);

	public void deleteEntry(String group);

	public Font getFont();

	public boolean isEnabled();

	public ColorParser getParser();

	public Color getForeground();

	public Color getBackground();

	/**
	 * Takes the same name and replaceCurrent arguments as openDocument, plus its own forceOpen
	 * flag.
	 */
	public boolean canOpen(String name, boolean replaceCurrent,
			boolean forceOpen);

	public void refresh();

	public String getName();

	public boolean isModified();

	/**
	 * Returns a raw Vector, so callers must cast its elements.
	 */
	public Vector getHistory();

	public String formatValue(int type, long value);

	public void setIndent(String indent, int pos);

	public void setProperty(String key, ParameterTable t);

	public boolean hasEntry(String name);
}
