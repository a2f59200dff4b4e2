package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * A node view: it holds nodes by id, paints them by layer under the AWT components of its
 * component nodes, hands mouse presses to the node under the mouse and shows its tooltip. It is
 * also the focus manager of its text fields, which it knows by their focus ids.
 */
public class NodeFactory extends Panel {
    private static final long serialVersionUID = 1L;

    final ColorParser dialog;
    private final ClientContext container;
    private final Vector nodes = new Vector();
    private final Vector fields = new Vector();
    private ViewNode hover;

    public NodeFactory(ColorParser dialog, ClientContext container) {
        super(null);
        this.dialog = dialog;
        this.container = container;
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                ViewNode node = nodeAt(e.getX(), e.getY());
                if (node != null)
                    node.press(e.getX() - node.x, e.getY() - node.y);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                ViewNode node = nodeAt(e.getX(), e.getY());
                if (node != hover) {
                    hover = node;
                    repaint();
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public ClientContext getContainer() {
        return container;
    }

    /**
     * The node last added under the id, or null.
     */
    public ViewNode findNode(String id) {
        for (int i = nodes.size() - 1; i >= 0; i--) {
            ViewNode node = (ViewNode) nodes.elementAt(i);
            if (id.equals(node.getId()))
                return node;
        }
        return null;
    }

    public void addNode(ViewNode node) {
        node.view = this;
        nodes.addElement(node);
        if (node instanceof ComponentNode)
            add(((ComponentNode) node).getComponent());
        repaint();
    }

    public void removeNode(ViewNode node) {
        nodes.removeElement(node);
        if (node instanceof ComponentNode)
            remove(((ComponentNode) node).getComponent());
        repaint();
    }

    /**
     * Creates a text field and its node, registered under the id when addOnCreate is set.
     */
    public TextFieldComponent createTextField(int y, String id, String text, int size, int width, int height, Center center,
            boolean focus, boolean readOnly, boolean autoSelect, boolean addOnCreate) {
        InputField field = new InputField(text, this);
        field.setFont(ColorParser.createFont(false, false, size));
        field.setEditable(!readOnly);
        if (autoSelect)
            field.field.selectAll();
        new AutoCompleteNode(y, addOnCreate ? this : null, id, width, height, field).setPosition(center);
        if (focus)
            field.field.requestFocus();
        return field;
    }

    public NodeFactory getFocusManager() {
        return this;
    }

    /**
     * Gives the keyboard focus to the text field with the focus id.
     */
    public void requestFocus(int focusId) {
        ((Component) fields.elementAt(focusId)).requestFocus();
    }

    /**
     * @return the field's focus id
     */
    int register(TextFieldComponent field) {
        fields.addElement(field);
        return fields.size() - 1;
    }

    private ViewNode[] byLayer() {
        ViewNode[] sorted = (ViewNode[]) nodes.toArray(new ViewNode[0]);
        Arrays.sort(sorted, Comparator.comparingInt(node -> node.layer));
        return sorted;
    }

    private ViewNode nodeAt(int px, int py) {
        ViewNode[] sorted = byLayer();
        for (int i = sorted.length - 1; i >= 0; i--) {
            if (sorted[i].contains(px, py))
                return sorted[i];
        }
        return null;
    }

    @Override
    public void paint(Graphics g) {
        ViewNode[] sorted = byLayer();
        for (int i = 0; i < sorted.length; i++)
            sorted[i].paint(g);
        ViewNode over = hover;
        if (over != null && over.tooltip != null) {
            FontMetrics metrics = g.getFontMetrics();
            int top = over.y + over.height + 2;
            g.setColor(new Color(255, 255, 225));
            g.fillRect(over.x, top, metrics.stringWidth(over.tooltip) + 6, metrics.getHeight() + 2);
            g.setColor(Color.black);
            g.drawString(over.tooltip, over.x + 3, top + metrics.getAscent() + 1);
        }
        super.paint(g);
    }
}
