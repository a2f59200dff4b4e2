package unnamed;

/**
 * A dialog or window of the program.
 */
public interface DialogWindow {
}
