package netscape.javascript;

/**
 * Stand-in for the exception that the page's JavaScript raises to an applet.
 */
public class JSException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public JSException(String message) {
        super(message);
    }
}
