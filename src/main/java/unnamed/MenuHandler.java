package unnamed;

/**
 * Sends the user action of a menu: choosing an option carries the option's value.
 */
public class MenuHandler implements ComponentHandler {

    public void attach(ViewNode node, String config) {
        ComponentHandler.forward((MenuNode) node, config);
    }
}
