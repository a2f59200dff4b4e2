/*
 * Holds display settings: four strings, a color and seven integer sizes, all starting at built-in
 * defaults. setDimension and setText read the value under one fixed key of a ParameterTable and
 * compare it with a series of candidates. The first candidate that matches decides which field
 * takes the supplied value, and if none matches, nothing changes. The type byte is passed
 * unchanged to NodeUtil.valueEquals for each comparison. No setter here changes color; the
 * package-private fields can also be assigned directly.
 */
package unnamed;

import java.awt.Color;

public class LayoutStyle {
    String name;
    String title;
    String subtitle;
    String hint;
    Color color;
    int width;
    int height;
    int margin;
    int spacing;
    int indent;
    int gap;
    int radius;

    public LayoutStyle() {
        this.name = StringTable.valueOf("", 119);
        this.title = StringTable.get(1236);
        this.subtitle = StringTable.get(1242);
        this.hint = StringTable.get(1330);
        this.color = Color.black;
        this.width = 270;
        this.height = 41;
        this.margin = 51;
        this.spacing = 4;
        this.indent = 10;
        this.gap = 10;
        this.radius = 25;
    }

    /**
     * For example, if the value matches the second candidate, only height receives value and the
     * remaining fields keep their defaults.
     */
    public void setDimension(final ParameterTable parameterTable, final byte type, final int value) {
        if (NodeUtil.valueEquals(type, parameterTable, StringTable.get(869), StringTable.get(1117))) {
            this.width = value;
        }
        else if (NodeUtil.valueEquals(type, parameterTable, StringTable.get(869), StringTable.get(1128))) {
            this.height = value;
        }
        else if (NodeUtil.valueEquals(type, parameterTable, StringTable.get(869), StringTable.get(1145))) {
            this.margin = value;
        }
        else if (NodeUtil.valueEquals(type, parameterTable, StringTable.get(869), StringTable.get(1161))) {
            this.spacing = value;
        }
        else if (NodeUtil.valueEquals(type, parameterTable, StringTable.get(869), StringTable.get(1180))) {
            this.indent = value;
        }
        else if (NodeUtil.valueEquals(type, parameterTable, StringTable.get(869), StringTable.get(1197))) {
            this.gap = value;
        }
        else if (NodeUtil.valueEquals(type, parameterTable, StringTable.get(869), StringTable.get(1217))) {
            this.radius = value;
        }
    }

    /**
     * Same first-match scheme as setDimension, but with its own key and candidates, applied to the
     * four strings; a null text is stored as given.
     */
    public void setText(final ParameterTable parameterTable, final byte type, final String text) {
        if (NodeUtil.valueEquals(type, parameterTable, StringTable.get(844), StringTable.get(1036))) {
            this.name = text;
        }
        else if (NodeUtil.valueEquals(type, parameterTable, StringTable.get(844), StringTable.get(1054))) {
            this.title = text;
        }
        else if (NodeUtil.valueEquals(type, parameterTable, StringTable.get(844), StringTable.get(1071))) {
            this.subtitle = text;
        }
        else if (NodeUtil.valueEquals(type, parameterTable, StringTable.get(844), StringTable.get(1094))) {
            this.hint = text;
        }
    }
}
