package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

/**
 * A button drawn in its own colours. Where a parameter names an image for the label shown, it
 * shows that image from the host's code base, else the label's text.
 */
public class DisplayHandler extends ActionButton {
    private static final long serialVersionUID = 1L;

    /**
     * Whether the button takes its hover colour while the mouse is over it.
     */
    public boolean enabledFlag = true;
    private final AppletHost host;
    private final Color textColor;
    private final Color borderColor;
    private final Color selectedColor;
    private Color background;
    private Color hoverColor;
    private boolean border = true;
    private final Hashtable params = new Hashtable();
    private ActionListener clickHandler;
    private NodeFactory view;
    private Dimension preferredSize;

    public DisplayHandler(AppletHost host, String label, Color background, Color text, Color border, Color selected) {
        this.host = host;
        this.background = background;
        this.hoverColor = background;
        this.textColor = text;
        this.borderColor = border;
        this.selectedColor = selected;
        setLabel(0, label);
    }

    /**
     * @param background null for none
     * @param hover null for none
     */
    public void setColors(Color background, Color hover) {
        this.background = background;
        this.hoverColor = hover;
        repaint();
    }

    public void setBorder(boolean border) {
        this.border = border;
        repaint();
    }

    /**
     * Names the image that stands for a label.
     */
    public void addParam(String label, String image) {
        params.put(label, image);
        repaint();
    }

    /**
     * Told of each click after the action listeners.
     */
    public void setClickHandler(ActionListener handler) {
        clickHandler = handler;
    }

    /**
     * The view that shows the button; it is repainted after a click.
     */
    public void setContainer(NodeFactory view) {
        this.view = view;
    }

    /**
     * Sets the font and takes the size that the label needs.
     */
    public void build() {
        setFont(ColorParser.createFont(true, false, 12));
        FontMetrics metrics = getFontMetrics(getFont());
        String label = getLabel(0);
        preferredSize = new Dimension(metrics.stringWidth(label != null ? label : "") + 8, metrics.getHeight() + 4);
    }

    @Override
    public Dimension getPreferredSize() {
        return preferredSize != null ? preferredSize : super.getPreferredSize();
    }

    @Override
    protected void click() {
        super.click();
        if (clickHandler != null)
            clickHandler.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getLabel(0)));
        if (view != null)
            view.repaint();
    }

    @Override
    public void paint(Graphics g) {
        Color fill = hovering && enabledFlag ? hoverColor : background;
        if (fill != null) {
            g.setColor(fill);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        String label = getLabel(0);
        String image = label != null ? (String) params.get(label) : null;
        CachedImage picture = image != null ? host.getImage(image) : null;
        if (picture != null && picture.getWidth(this) > 0) {
            g.drawImage(picture.getImage(), (getWidth() - picture.getWidth(this)) / 2, (getHeight() - picture.getHeight(this)) / 2, this);
        } else if (label != null) {
            g.setColor(model != null && model.isSelected() ? selectedColor : textColor);
            FontMetrics metrics = g.getFontMetrics();
            g.drawString(label, (getWidth() - metrics.stringWidth(label)) / 2, (getHeight() + metrics.getAscent() - metrics.getDescent()) / 2);
        }
        if (border) {
            g.setColor(borderColor);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }
}
