package unnamed;

/**
 * The same as {@link Metrics}, under a second name.
 */
public class Telemetry {

    public static void report(String name, String value) {
        Metrics.record(name, value);
    }
}
