package unnamed;

/**
 * Sends the user action of a list: a press on an entry carries the entry's value.
 */
public class ListHandler implements ComponentHandler {

    public void attach(ViewNode node, String config) {
        ComponentHandler.forward((ListNode) node, config);
    }
}
