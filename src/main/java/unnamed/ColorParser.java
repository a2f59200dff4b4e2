package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A dialog panel: a title bar, the dialog's text below it, and its content, a node view, filling
 * the rest. It is named by its key.
 */
public class ColorParser extends Panel implements Owner {
    private static final long serialVersionUID = 1L;
    private static final Font textFont = createFont(false, false, 12);
    private static final Font titleFont = createFont(true, false, 12);

    public final NodeFactory view;
    public final Component content;
    private final Dimension minimumSize;
    private final boolean titled;
    private final boolean bordered;
    private final boolean closable;
    private Owner owner;
    private String caption;
    private String title;
    private String[] lines = new String[0];

    public ColorParser(ClientApplet applet, int minWidth, int minHeight, boolean titled, boolean bordered,
            boolean closable, String key) {
        super(new BorderLayout());
        setName(key);
        minimumSize = new Dimension(minWidth, minHeight);
        this.titled = titled;
        this.bordered = bordered;
        this.closable = closable;
        view = new NodeFactory(this, applet);
        content = view;
        add(content, BorderLayout.CENTER);
        if (closable) {
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getY() < titleHeight() && e.getX() > getWidth() - titleHeight())
                        setVisible(false);
                }
            });
        }
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public Owner getOwner() {
        return owner;
    }

    /**
     * A caption (may be null) shown before the title in the title bar.
     */
    public void setTitle(String caption, String title) {
        this.caption = caption;
        this.title = title;
        repaint();
    }

    public String getTitle() {
        return title;
    }

    /**
     * The dialog's text, one line per '\n', shown under the title bar. It changes the room left to
     * the content, so the panel must be laid out again.
     */
    public void setText(String text, boolean repaint) {
        lines = text == null ? new String[0] : text.split("\n");
        invalidate();
        if (repaint)
            repaint();
    }

    private int titleHeight() {
        return titled ? getFontMetrics(titleFont).getHeight() + 4 : 0;
    }

    @Override
    public Insets getInsets() {
        int border = bordered ? 2 : 0;
        return new Insets(border + titleHeight() + lines.length * getFontMetrics(textFont).getHeight(), border, border, border);
    }

    @Override
    public Dimension getMinimumSize() {
        return minimumSize;
    }

    @Override
    public void paint(Graphics g) {
        int border = bordered ? 2 : 0;
        int bar = titleHeight();
        if (titled) {
            g.setColor(new Color(61, 71, 136));
            g.fillRect(0, 0, getWidth(), bar);
            g.setColor(Color.white);
            g.setFont(titleFont);
            String text = (caption != null ? caption + ' ' : "") + (title != null ? title : "");
            g.drawString(text, border + 4, g.getFontMetrics().getAscent() + 2);
            if (closable)
                g.drawString("x", getWidth() - bar + 4, g.getFontMetrics().getAscent() + 2);
        }
        g.setColor(getForeground());
        g.setFont(textFont);
        FontMetrics metrics = g.getFontMetrics();
        for (int i = 0; i < lines.length; i++)
            g.drawString(lines[i], border + 4, border + bar + i * metrics.getHeight() + metrics.getAscent());
        if (bordered) {
            g.setColor(Color.darkGray);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
        }
        super.paint(g);
    }

    public static Font createFont(boolean bold, boolean italic, int size) {
        return new Font(Font.DIALOG, (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), size);
    }

    /**
     * A colour given as hexadecimal RGB, such as "FF0000".
     */
    public static Color parseColor(String hex) {
        return new Color(Integer.parseInt(hex.trim(), 16));
    }

    /**
     * A colour record: its value field holds the RGB value.
     */
    public static Color toColor(ParameterTable color) {
        return new Color(color.getInt(StringTable.get(3851)));
    }

    /**
     * Draws the text at every offset up to width pixels around (x, y), in the current colour.
     */
    public static void drawOutline(Graphics g, String text, int x, int y, int width) {
        for (int dx = -width; dx <= width; dx++) {
            for (int dy = -width; dy <= width; dy++) {
                if (dx != 0 || dy != 0)
                    g.drawString(text, x + dx, y + dy);
            }
        }
    }
}
