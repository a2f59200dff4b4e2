/*
 * Runs each AppEvent once, after the delay until its time on the ClientApplet nano clock, on a
 * single daemon thread, so events never overlap and never keep the JVM alive.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs each scheduled event at its time on one background thread.
 */
public class Scheduler {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public void schedule(final AppEvent event) {
        executor.schedule(() -> {
            try {
                // The future is discarded, so an uncaught exception would go unseen; here it is
                // logged instead.
                event.execute();
            } catch (RuntimeException e) {
                ClientApplet.logError(e);
            }
        }, event.time - ClientApplet.getNanoTime(), TimeUnit.NANOSECONDS);
    }
}
