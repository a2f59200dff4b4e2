package unnamed;

import java.awt.Checkbox;

/**
 * A check box; ticking or clearing it carries "true" or "false".
 */
public class CheckNode extends ComponentNode {

    public CheckNode(int y, String id, ClientContext container) {
        super(y, null, id, 20, 20, new Checkbox());
        final Checkbox box = (Checkbox) getComponent();
        box.addItemListener(e -> fireAction(String.valueOf(box.getState())));
    }

    public void setSelected(boolean selected) {
        ((Checkbox) getComponent()).setState(selected);
    }
}
