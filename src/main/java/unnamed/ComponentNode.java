package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * A node shown by an AWT component, which the view places on the node's bounds. The node draws
 * the component's border: the focus colour while it has the focus, else the border colour.
 */
public class ComponentNode extends ViewNode {
    private final Component component;
    private Color focusColor;
    private Color borderColor;

    /**
     * @param view the view to register the node with, or null
     */
    public ComponentNode(int y, NodeFactory view, String id, int width, int height, Component component) {
        super(y, id, width, height);
        this.component = component;
        placed();
        if (view != null)
            view.addNode(this);
    }

    public Component getComponent() {
        return component;
    }

    public void setActive(boolean active) {
        component.setEnabled(active);
    }

    /**
     * @param background the component's background, or null to leave it
     */
    public void setColors(Color focus, Color background, Color border) {
        focusColor = focus;
        if (background != null)
            component.setBackground(background);
        borderColor = border;
        repaint();
    }

    /**
     * A click on a button carries its current label, a click on anything else the node's id.
     */
    @Override
    public void handleClick() {
        fireAction(component instanceof ActionButton ? String.valueOf(((ActionButton) component).getItem()) : getId());
    }

    @Override
    protected void placed() {
        super.placed();
        component.setBounds(x, y, width, height);
    }

    @Override
    protected void paint(Graphics g) {
        Color color = component.hasFocus() ? focusColor : borderColor;
        if (color != null) {
            g.setColor(color);
            g.drawRect(x - 1, y - 1, width + 1, height + 1);
        }
    }
}
