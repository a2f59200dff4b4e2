package unnamed;

import java.awt.List;
import java.util.Vector;

/**
 * A list under a text field node of the items whose labels start with the filter (ignoring case).
 * Choosing one puts its value in the field and closes the list.
 */
public class SuggestionPopup extends List {
    private static final long serialVersionUID = 1L;

    /**
     * Whether the popup is showing.
     */
    public boolean active;
    private final AutoCompleteNode owner;
    private String[] labels = new String[0];
    private String[] values = new String[0];
    private String filter = "";
    private final Vector listed = new Vector();

    public SuggestionPopup(AutoCompleteNode owner) {
        super(5);
        this.owner = owner;
        addItemListener(e -> {
            int index = getSelectedIndex();
            if (index >= 0) {
                ((TextFieldComponent) owner.getComponent()).setText((String) listed.elementAt(index));
                hidePopup();
            }
        });
    }

    /**
     * @param labels shown for the values; null to show the values themselves
     */
    public void setItems(String[] labels, String[] values) {
        this.labels = labels != null ? labels : values;
        this.values = values;
        refill();
    }

    public void setFilter(String filter) {
        this.filter = filter == null ? "" : filter.toLowerCase();
        refill();
    }

    private void refill() {
        removeAll();
        listed.removeAllElements();
        for (int i = 0; i < values.length; i++) {
            if (labels[i].toLowerCase().startsWith(filter)) {
                add(labels[i]);
                listed.addElement(values[i]);
            }
        }
    }

    public void showPopup() {
        NodeFactory view = owner.getView();
        if (view == null)
            return;
        if (getParent() != view)
            view.add(this, 0);
        setBounds(owner.x, owner.y + owner.height, owner.width, getPreferredSize(5).height);
        setVisible(true);
        active = true;
    }

    public void hidePopup() {
        setVisible(false);
        active = false;
    }
}
