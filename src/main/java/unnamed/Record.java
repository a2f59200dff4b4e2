package unnamed;

/**
 * A typed record, as handed to message handlers.
 */
public interface Record {

    String getType();
}
