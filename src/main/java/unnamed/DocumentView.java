package unnamed;

/**
 * A document as the program shows it.
 */
public interface DocumentView {
}
