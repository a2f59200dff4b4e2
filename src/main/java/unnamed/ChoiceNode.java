package unnamed;

import java.awt.Color;

/**
 * A drop-down choice of values, each shown by its label, or by itself where it has none. Choosing
 * carries the value.
 */
public class ChoiceNode extends ComponentNode {
    private int spacing;

    /**
     * @param labels null to show the values themselves
     */
    public ChoiceNode(String id, int y, int selected, final String[] values, String[] labels, ClientContext container) {
        super(y, null, id, 0, 0, new ThrottledChoice());
        final ThrottledChoice choice = (ThrottledChoice) getComponent();
        for (int i = 0; i < values.length; i++)
            choice.queueItem(labels != null && labels[i] != null ? labels[i] : values[i]);
        while (choice.flushPending())
            ;
        if (selected >= 0 && selected < values.length)
            choice.select(selected);
        choice.addItemListener(e -> fireAction(values[choice.getSelectedIndex()]));
    }

    /**
     * Room left free before the choice.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        placed();
    }

    public void setEditable(boolean editable) {
        getComponent().setEnabled(editable);
    }

    public void setColor(Color color) {
        getComponent().setBackground(color);
    }

    @Override
    protected void placed() {
        super.placed();
        getComponent().setBounds(x + spacing, y, Math.max(0, width - spacing), height);
    }
}
