/*
 * Builds the host applet's image cache at most once, and only when the host has an applet context
 * but no cache yet. After building it, the task records how long construction took, tagged with
 * the remaining retry count, marks the cache ready and has the host purge its loaded images. On
 * any exception it logs the error and records a message cut to 50 characters. While retries
 * remain, it then schedules a fresh attempt.
 */
package unnamed;

import java.net.URL;
import java.util.concurrent.TimeUnit;

class ClientAppletImageTask implements Runnable {
    final int retries;
    final ClientApplet host;

    ClientAppletImageTask(final ClientApplet host, final int retries) {
        this.host = host;
        this.retries = retries;
    }

    public void run() {
        try {
            if (this.host.imageCache == null && this.host.appletContext != null) {
                final long currentTimeMillis = System.currentTimeMillis();
                this.host.imageCache = new JsImageCache(this.host.appletContext, this.host, new URL(this.host.codeBase + StringTable.get(1799)), null);
                Metrics.record(StringTable.get(-20854) + this.retries, String.valueOf(System.currentTimeMillis() - currentTimeMillis));
                this.host.imageCache.markReady();
                this.host.purgeLoadedImages();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ClientApplet.logError(ex);
            try {
                // The nested try keeps a failure in recording from skipping the retry below; a
                // null message falls back to a fixed string.
                Metrics.record(StringTable.get(-20837) + this.retries + StringTable.get(3140) + ((ex.getMessage() != null) ? ex.getMessage().substring(0, Math.min(50, ex.getMessage().length())) : StringTable.get(6502)), StringTable.get(8711));
            }
            catch (Exception ex2) {}
            // Retry after 15 seconds while attempts remain
            if (this.retries > 0) {
                this.host.scheduler.schedule(new DelayedTask(TimeUnit.SECONDS.toMillis(15L), new Runnable() {
                    @Override
                    public void run() {
                        // Each retry passes one less, so starting at 2 gives attempts with 2, 1
                        // and 0, and the attempt with 0 schedules nothing.
                        ClientAppletImageTask.this.host.startTask(ClientAppletImageTask.this.retries - 1);
                    }
                }));
            }
        }
    }
}
