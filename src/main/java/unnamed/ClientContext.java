package unnamed;

/**
 * What the program's parts ask of the applet that hosts them: the connection to the server, the
 * dispatcher of incoming records, the scheduler, and images from the code base.
 */
public interface ClientContext {

    String getCurrentId();

    void setCurrentId(String id);

    void schedule(AppEvent event);

    ParameterTable getMessageFactory();

    ParameterTable getProtocol();

    void send(ParameterTable record);

    MessageDispatcher getDispatcher();

    boolean isConnected();

    int getUserId();

    CachedImage getImage(String name);
}
