package unnamed;

import java.util.Map;

/**
 * Gives a node a behaviour; ComponentFactory.addComponent creates it by its registered name and
 * attaches it with a configuration string (see ParamParser).
 */
public interface ComponentHandler {

    void attach(ViewNode node, String config);

    /**
     * Sends each user action of the node to the server: an event record naming the node, with the
     * value that the action carries and the owner id of the configuration, if it gives one.
     */
    static void forward(final ViewNode node, String config) {
        Map params = ParamParser.parse(config);
        final Object ownerId = params.get(StringTable.get(5263));
        node.setActionListener(e -> {
            ClientContext context = node.getView().getContainer();
            ParameterTable event = context.getMessageFactory().createMessage(StringTable.get(31309));
            event.setString(StringTable.get(4391), node.getId());
            event.setString(StringTable.get(1555), e.getActionCommand());
            if (ownerId != null)
                event.setNumber(StringTable.get(31335), Integer.parseInt(ownerId.toString().trim()));
            context.send(event);
        });
    }
}
