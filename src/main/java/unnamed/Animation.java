package unnamed;

public class Animation {

    /**
     * How far an animation that started at the given time (ClientApplet.getNanoTime()) and lasts
     * the given milliseconds has come: 0 before it starts, 1 once it is over.
     */
    public static float progress(long startNanos, int durationMillis) {
        float done = (ClientApplet.getNanoTime() - startNanos) / (durationMillis * 1000000f);
        return Math.max(0f, Math.min(1f, done));
    }
}
