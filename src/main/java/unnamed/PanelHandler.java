package unnamed;

/**
 * Sends the user action of a panel: a click carries its id.
 */
public class PanelHandler implements ComponentHandler {

    public void attach(ViewNode node, String config) {
        ComponentHandler.forward((PanelNode) node, config);
    }
}
