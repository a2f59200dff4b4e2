package unnamed;

/**
 * Runs a task once the delay has passed.
 */
public class DelayedTask extends AppEvent {
    private final Runnable task;

    public DelayedTask(long delayMillis, Runnable task) {
        super(ClientApplet.getNanoTime() + delayMillis * 1000000L, null);
        this.task = task;
    }

    @Override
    public void execute() {
        task.run();
    }
}
