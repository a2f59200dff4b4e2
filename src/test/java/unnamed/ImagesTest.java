/*
 * Tests the image path through the applet's JsImageCache and through ImageSwapProducer. Seen
 * records observer, entry-listener and consumer callbacks as text in a synchronized log. png
 * writes a blank PNG of a given size to a temporary file. The tests cover loading through the
 * cache, entry data and progress reports, a swap racing a measurement of the same image, and how a
 * producer replays images to its consumers across a swap and on a resend.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.image.*;
import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImagesTest {

    static URL png(int w, int h) throws IOException {
        File file = File.createTempFile("img", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file.toURI().toURL();
    }

    /**
     * imageUpdate logs "null" or "image" with the flags, and onProgress logs the status. onData
     * keeps the bytes. As a consumer it logs only dimensions and completion status and ignores the
     * pixels.
     */
    static class Seen implements ImageObserver, JsImageCache.EntryListener, ImageConsumer {
        final List<String> log = Collections.synchronizedList(new ArrayList<>());
        byte[] data;

        public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
            // The result of add, true for this list, is returned so the observer keeps getting
            // updates.
            return log.add((img == null ? "null " : "image ") + flags);
        }

        public void onProgress(String url, int status) { log.add("progress " + status); }
        public void onData(String url, byte[] data) { this.data = data; }
        public void setDimensions(int w, int h) { log.add(w + "x" + h); }
        public void imageComplete(int status) { log.add("complete " + status); }
        public void setProperties(Hashtable p) {}
        public void setColorModel(ColorModel m) {}
        public void setHints(int h) {}
        public void setPixels(int x, int y, int w, int h, ColorModel m, byte[] p, int o, int s) {}
        public void setPixels(int x, int y, int w, int h, ColorModel m, int[] p, int o, int s) {}
    }

    @Test
    public void imagesComeThroughThePageScript() throws Exception {
        ClientApplet applet = Harness.applet();
        Seen seen = new Seen();
        // missing resolves beside the temporary file, so it names a file that does not exist.
        URL wideUrl = png(24, 12), missing = new URL(wideUrl, "missing.png");
        Image wide = applet.imageCache.getImage(wideUrl, seen);
        applet.imageCache.getImage(missing, seen);
        for (int id : new int[] {22836, 22884}) {
            // Both art images come from the applet's own code base. Each is 16 high, and its
            // source is an ImageSwapProducer that reports the applet as its observer.
            CachedImage art = applet.loadImage(StringTable.get(id), applet);
            assertEquals(16, art.getHeight(null));
            assertSame(applet, ((ImageSwapProducer) art.getImage().getSource()).getObserver());
        }
        // There is one callback for each of the two requested images: the wide one ends with flags
        // 16, and the missing one reports a null image with 404.
        Harness.waitFor(() -> seen.log.size() == 2);
        assertTrue(seen.log.get(0).endsWith(" 16"));
        assertTrue(seen.log.contains("null 404"));
        Harness.waitFor(() -> wide.getWidth(null) == 24);
        assertEquals(12, wide.getHeight(null));
    }

    @Test
    public void entriesGetDataOrProgressAndUnknownUrlsAreReported() throws Exception {
        JsImageCache cache = Harness.applet().imageCache;
        URL entry = png(2, 2), image = png(5, 3);
        Seen seen = new Seen();
        cache.putEntry(entry, seen);
        Harness.waitFor(() -> seen.data != null);
        assertArrayEquals(Files.readAllBytes(Paths.get(entry.toURI())), seen.data);
        // An update with empty data for a known entry gives the listener progress 406, not data.
        cache.handleUpdate(entry.toString(), "");
        assertEquals(Arrays.asList("progress 406"), seen.log);
        // An image not yet requested has no cached image. After getImage with no observer, it
        // appears and reaches width 5.
        assertNull(cache.getCachedImage(image));
        cache.getImage(image, null);
        Harness.waitFor(() -> cache.getCachedImage(image) != null && cache.getCachedImage(image).getWidth(null) == 5);
        assertTrue(cache.isReady());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // An update for a URL the cache never saw is printed to standard output. Output goes
            // to a buffer here and is restored in finally, even if the call throws.
            cache.handleUpdate(new URL(entry, "unknown.png").toString(), "AAAA");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("unknown.png"));
        // The listener is not called for the unknown URL.
        assertEquals(1, seen.log.size());
    }

    @Test
    public void aSwapWhileTheImageIsMeasuredDoesNotDeadlock() throws Exception {
        // The latch opens on the producer's first observer call, once setData is running on the
        // other thread.
        CountDownLatch swapping = new CountDownLatch(1);
        ImageSwapProducer producer = new ImageSwapProducer(null, (img, flags, x, y, w, h) -> {
            swapping.countDown();
            return true;
        });
        Image image = java.awt.Toolkit.getDefaultToolkit().createImage(producer);
        producer.setObservedImage(image);
        byte[] data = Files.readAllBytes(Paths.get(png(4, 4).toURI()));
        Thread measuring = new Thread(() -> {
            // The measuring thread holds the image's monitor while the swap runs on a second
            // thread, and then it measures. If the swap blocked on that monitor, the thread would
            // still be alive after the five-second join.
            synchronized (image) {
                new Thread(() -> producer.setData(data)).start();
                while (swapping.getCount() > 0)
                    Thread.onSpinWait();
                image.getWidth(null);
            }
        });
        measuring.setDaemon(true);
        measuring.start();
        measuring.join(5000);
        assertFalse(measuring.isAlive());
        // the decode that the measuring started must end first: the relay hands a consumer that
        // joins while it runs the rest of it, with no dimensions
        Harness.waitFor(() -> java.awt.Toolkit.getDefaultToolkit().prepareImage(producer.getImage(), -1, -1, null));
        Harness.waitFor(() -> image.getWidth(null) == 4);
    }

    @Test
    public void consumersOutliveASwapAndAResendGoesToTheAskerOnly() {
        Seen observer = new Seen(), first = new Seen(), second = new Seen();
        ImageSwapProducer producer = new ImageSwapProducer(image(3, 2), observer);
        producer.addConsumer(first);
        // first is added twice and null once, yet the log shows one delivery per image.
        producer.addConsumer(first);
        producer.addConsumer(null);
        producer.startProduction(second);
        producer.setImage(image(5, 4));
        producer.startProduction(second);
        // Each image gives its size and then statuses 3 and 1. The swap sends statuses 4 and 2
        // before the new 5 by 4 image.
        assertEquals(Arrays.asList("3x2", "complete 3", "complete 1", "complete 4", "complete 2", "5x4", "complete 3", "complete 1"), first.log);
        // second, added through startProduction, ends with the same eight entries as first. The
        // repeated startProduction after the swap sends it nothing more.
        assertEquals(first.log, second.log);
        // The observer is called once, with a null image.
        assertEquals(Arrays.asList("null 16"), observer.log);
        // A resend reaches only the asker: second gains the current image's size and statuses, and
        // first stays at eight entries.
        producer.requestTopDownLeftRightResend(second);
        assertEquals(8, first.log.size());
        assertEquals(Arrays.asList("5x4", "complete 3", "complete 1"), second.log.subList(8, 11));
    }

    /**
     * The anonymous MemoryImageSource answers a resend request by producing the image again for
     * that consumer.
     */
    static Image image(int w, int h) {
        return java.awt.Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, new int[w * h], 0, w) {
            public void requestTopDownLeftRightResend(ImageConsumer consumer) {
                startProduction(consumer);
            }
        });
    }
}
