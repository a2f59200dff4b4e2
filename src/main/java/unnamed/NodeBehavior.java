package unnamed;

/**
 * The same type as {@link ComponentHandler}, under a second name.
 */
public interface NodeBehavior extends ComponentHandler {
}
