package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A list of entries over a text field: the field takes the bottom line of the node, and the
 * entries, the newest at the bottom, fill the rest, wrapped to the width unless wrapping is off.
 * A press on an entry carries its value.
 */
public class ListNode extends SubmitNode {
    private Font font = ColorParser.createFont(false, false, 12);
    private Color color = Color.black;
    private Color background = Color.white;
    private boolean wrap = true;
    private boolean visible = true;

    public ListNode(int y, ClientContext container, NodeFactory view, String id, int width, int height) {
        super(y, view, id, width, height, new InputField("", view));
        placed();
    }

    public TextFieldComponent getCore() {
        return (TextFieldComponent) getComponent();
    }

    public void setEditable(boolean editable) {
        getCore().setEditable(editable);
    }

    /**
     * Each line of the text becomes an entry.
     */
    public void setText(String text) {
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++)
            addEntry(lines[i], lines[i]);
    }

    public void setColor(Color color) {
        this.color = color;
        repaint();
    }

    public void setBackground(Color background) {
        this.background = background;
        repaint();
    }

    public void setFontSize(int size) {
        font = ColorParser.createFont(false, false, size);
        getCore().setFont(font);
        placed();
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
        repaint();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        getCore().setVisible(visible);
        repaint();
    }

    /**
     * A node without a height (-1) takes the height of its entries and its field.
     */
    public void layout() {
        if (height < 0)
            height = Math.max(1, rows().size()) * metrics(font).getHeight() + fieldHeight();
        placed();
    }

    private int fieldHeight() {
        return metrics(font).getHeight() + 6;
    }

    /**
     * String[] {line, value} for every line of every entry.
     */
    private Vector rows() {
        FontMetrics metrics = metrics(font);
        Vector rows = new Vector();
        for (int i = 0; i < entries.size(); i++) {
            String[] entry = (String[]) entries.elementAt(i);
            Vector lines = wrap(entry[0], metrics, wrap ? Math.max(1, width - 4) : Integer.MAX_VALUE);
            for (int j = 0; j < lines.size(); j++)
                rows.addElement(new String[] {(String) lines.elementAt(j), entry[1]});
        }
        return rows;
    }

    @Override
    protected void placed() {
        super.placed();
        // Called by the constructor of ComponentNode too, before this node's fields are set.
        if (font == null)
            return;
        int field = fieldHeight();
        getComponent().setBounds(x, y + Math.max(0, height - field), width, field);
    }

    @Override
    void press(int px, int py) {
        Vector rows = rows();
        int row = rows.size() - 1 - (height - fieldHeight() - py) / metrics(font).getHeight();
        if (py < height - fieldHeight() && row >= 0)
            fireAction(((String[]) rows.elementAt(row))[1]);
    }

    @Override
    protected void paint(Graphics g) {
        if (!visible)
            return;
        int bottom = y + height - fieldHeight();
        g.setColor(background);
        g.fillRect(x, y, width, bottom - y);
        g.setFont(font);
        g.setColor(color);
        FontMetrics metrics = g.getFontMetrics();
        Vector rows = rows();
        Graphics clip = g.create(x, y, width, Math.max(0, bottom - y));
        for (int i = rows.size() - 1, line = bottom - y - metrics.getDescent(); i >= 0 && line > 0; i--, line -= metrics.getHeight())
            clip.drawString(((String[]) rows.elementAt(i))[0], 2, line);
        clip.dispose();
        super.paint(g);
    }
}
