/*
 * Keeps text labels by index in a growable Vector and shows label 0. The mouse listener from the
 * constructor turns each click into click(), which sends an ActionEvent with label 0 as its
 * command to every listener added. Entering or leaving the button flips hovering and repaints, so
 * subclasses can paint a hover state.
 */
package unnamed;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A button with numbered labels, label 0 being the one it shows. A click tells its action
 * listeners, with label 0 as the command.
 */
public abstract class ActionButton extends Component {
    private static final long serialVersionUID = 1L;

    private final Vector labels = new Vector();
    protected ToggleModel model;
    /**
     * Marked transient, so listeners are not serialized and must be added again after
     * deserialization.
     */
    private transient ActionListener actionListener;
    protected boolean hovering;

    protected ActionButton() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                click();
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                hovering = true;
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hovering = false;
                repaint();
            }
        });
    }

    public void addActionListener(ActionListener listener) {
        // AWTEventMulticaster.add returns the other argument when one is null, so the first
        // listener is stored as it is.
        actionListener = AWTEventMulticaster.add(actionListener, listener);
    }

    public void setLabel(int index, String label) {
        // Setting index 3 on an empty list grows it to size 4, leaving indexes 0 to 2 null.
        if (labels.size() <= index)
            labels.setSize(index + 1);
        labels.setElementAt(label, index);
        repaint();
    }

    public String getLabel(int index) {
        // An index past the end gives null rather than throwing.
        return index < labels.size() ? (String) labels.elementAt(index) : null;
    }

    /**
     * The label shown.
     */
    public Object getItem() {
        return getLabel(0);
    }

    public void setModel(ToggleModel model) {
        this.model = model;
        repaint();
    }

    protected void click() {
        // Null until the first listener is added.
        if (actionListener != null)
            actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getLabel(0)));
    }
}
