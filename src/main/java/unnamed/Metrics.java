package unnamed;

/**
 * Records a named measurement in the applet's log.
 */
public class Metrics {

    public static void record(String name, String value) {
        ClientApplet.logMessage(name + " = " + value);
    }
}
