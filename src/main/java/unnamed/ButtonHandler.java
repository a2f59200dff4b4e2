package unnamed;

/**
 * Sends the user action of a button: a click carries the label it shows.
 */
public class ButtonHandler implements ComponentHandler {

    public void attach(Node2 node, String config) {
        ComponentHandler.forward((ComponentNode) node, config);
    }
}
