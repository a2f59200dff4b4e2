package unnamed;

/**
 * Sends the user action of a label: a click carries its text.
 */
public class LabelHandler implements ComponentHandler {

    public void attach(ViewNode node, String config) {
        ComponentHandler.forward((LabelNode) node, config);
    }
}
