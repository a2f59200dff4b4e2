package unnamed;

/**
 * An object that can handle messages.
 */
public interface MessageHandler {

    /**
     * Handles a message.
     * @return true if the message was handled
     */
    public boolean handle(Record message);

}
