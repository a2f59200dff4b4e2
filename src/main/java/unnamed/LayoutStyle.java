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

    public void setDimension(final ParameterTable parameterTable, final byte b, final int n) {
        if (NodeUtil.valueEquals(b, parameterTable, StringTable.get(869), StringTable.get(1117))) {
            this.width = n;
        }
        else if (NodeUtil.valueEquals(b, parameterTable, StringTable.get(869), StringTable.get(1128))) {
            this.height = n;
        }
        else if (NodeUtil.valueEquals(b, parameterTable, StringTable.get(869), StringTable.get(1145))) {
            this.margin = n;
        }
        else if (NodeUtil.valueEquals(b, parameterTable, StringTable.get(869), StringTable.get(1161))) {
            this.spacing = n;
        }
        else if (NodeUtil.valueEquals(b, parameterTable, StringTable.get(869), StringTable.get(1180))) {
            this.indent = n;
        }
        else if (NodeUtil.valueEquals(b, parameterTable, StringTable.get(869), StringTable.get(1197))) {
            this.gap = n;
        }
        else if (NodeUtil.valueEquals(b, parameterTable, StringTable.get(869), StringTable.get(1217))) {
            this.radius = n;
        }
    }

    public void setText(final ParameterTable parameterTable, final byte b, final String s) {
        if (NodeUtil.valueEquals(b, parameterTable, StringTable.get(844), StringTable.get(1036))) {
            this.name = s;
        }
        else if (NodeUtil.valueEquals(b, parameterTable, StringTable.get(844), StringTable.get(1054))) {
            this.title = s;
        }
        else if (NodeUtil.valueEquals(b, parameterTable, StringTable.get(844), StringTable.get(1071))) {
            this.subtitle = s;
        }
        else if (NodeUtil.valueEquals(b, parameterTable, StringTable.get(844), StringTable.get(1094))) {
            this.hint = s;
        }
    }
}
