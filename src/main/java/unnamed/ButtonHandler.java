package unnamed;

/**
 * Sends the user action of a button: a click carries the label it shows.
 */
public class ButtonHandler implements ComponentHandler {

    public void attach(ViewNode node, String config) {
        ComponentHandler.forward((ComponentNode) node, config);
    }
}
