package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;
import java.util.ArrayList;
import java.util.List;

/**
 * A named panel of components, found by its name anywhere in the applet.
 */
public class ComponentGroup extends Panel {
    private static final long serialVersionUID = 1L;

    public ComponentGroup(String name) {
        setName(name);
    }

    /**
     * Every group of that name inside the container.
     */
    public static List findByName(String name, ClientContext container) {
        List found = new ArrayList();
        collect((Container) container, name, true, found);
        return found;
    }

    /**
     * The first component inside the group that is named by the id, or null.
     */
    public Component findComponent(String id) {
        List found = new ArrayList();
        collect(this, id, false, found);
        return found.isEmpty() ? null : (Component) found.get(0);
    }

    private static void collect(Container parent, String name, boolean groups, List found) {
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (name.equals(children[i].getName()) && (!groups || children[i] instanceof ComponentGroup))
                found.add(children[i]);
            if (children[i] instanceof Container)
                collect((Container) children[i], name, groups, found);
        }
    }
}
