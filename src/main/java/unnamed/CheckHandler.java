package unnamed;

/**
 * Sends the user action of a check box: ticking or clearing it carries true or false.
 */
public class CheckHandler implements ComponentHandler {

    public void attach(ViewNode node, String config) {
        ComponentHandler.forward((CheckNode) node, config);
    }
}
