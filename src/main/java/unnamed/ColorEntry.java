package unnamed;

import java.awt.Color;

/**
 * Entry containing a color and the corresponding data
 */
public class ColorEntry {
	/**
	 * All fields are final and set only by the constructor, which stores the values as given
	 * without checks.
	 */
	public final Color color;
	public final byte type;
	public final String name;

	public ColorEntry(Color color, byte type, String name) {
		this.color = color;
		this.type = type;
		this.name = name;
	}

	/**
	 * Creates a new color entry from the given data.
	 */
	public static ColorEntry parse(ParameterTable t) {
		// The parsed color
		Color color = ColorParser
				.toColor(t.getSection(StringTable.get(3820)));

		// The color's type
		byte type = t
				.getSection(StringTable.get(3834))
				.getByte(StringTable.get(3851));

		// The name of the color being set
		String name = t.getString(StringTable.get(1660));

		return new ColorEntry(color, type, name);
	}
}
