package unnamed;

/**
 * Work that the scheduler runs at a given time, on the scale of ClientApplet.getNanoTime().
 */
public abstract class AppEvent {
    final long time;
    private final String key;

    public AppEvent(long nanoTime, String key) {
        this.time = nanoTime;
        this.key = key;
    }

    public abstract void execute();

    public String getKey() {
        return key;
    }
}
