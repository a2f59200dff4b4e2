package unnamed;

/**
 * Sends the user action of a slider: moving it carries its new value.
 */
public class SliderHandler implements ComponentHandler {

    public void attach(ViewNode node, String config) {
        ComponentHandler.forward((SliderNode) node, config);
    }
}
