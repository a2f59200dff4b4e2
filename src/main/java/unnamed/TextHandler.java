package unnamed;

/**
 * Sends the user action of a text node: Enter carries its text.
 */
public class TextHandler implements ComponentHandler {

    public void attach(ViewNode node, String config) {
        ComponentHandler.forward((TextNode) node, config);
    }
}
