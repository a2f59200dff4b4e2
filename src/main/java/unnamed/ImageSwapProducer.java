/*
 * Acts as one ImageProducer whose underlying Image can be replaced at any time, with production
 * fanned out to a set of registered consumers through the inner ConsumerRelay. setImage, or
 * setData after the default Toolkit decodes the bytes, swaps the image. It then tells consumers
 * the old production aborted, and when an observer is set it also signals a finished frame and
 * calls the observer with the observed image. Last it flushes the old and observed images.
 * startProduction pulls from whichever image is current. The image field is volatile because
 * startProduction and getImage read it without the lock.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ImageSwapProducer implements ImageProducer {

    private volatile Image image;
    /**
     * Passed to the observer's imageUpdate on every swap and flushed afterwards; while it is unset
     * the observer is still called, with null.
     */
    private Image observedImage;
    /**
     * Backed by a ConcurrentHashMap, so consumers can join or leave while the relay iterates; that
     * map rejects null, hence the check in addConsumer.
     */
    private final Set consumers = Collections.newSetFromMap(new ConcurrentHashMap());
    private final ImageConsumer relay = new ConsumerRelay();

    private final ImageObserver observer;
    private long timestamp = -1;
    private byte[] data;

    /**
     * setImage runs before observer is assigned, so the first image triggers no observer callback
     * and, having no previous image, no abort or flush.
     */
    public ImageSwapProducer(Image image, ImageObserver observer) {
        setImage(image);
        this.observer = observer;
    }

    public void setObservedImage(Image image) {
        observedImage = image;
    }

    /**
     * Stores the array itself for getData, then swaps in an image decoded from it.
     */
    public synchronized void setData(byte[] data) {
        this.data = data;
        setImage(Toolkit.getDefaultToolkit().createImage(data));
    }

    public byte[] getData() {
        return data;
    }

    public synchronized void setImage(Image image) {
        timestamp = System.currentTimeMillis();

        Image previous = this.image;
        this.image = image;

        if(previous != null) {
            // Consumers are told the previous image's production ended before it is flushed.
            relay.imageComplete(ImageConsumer.IMAGEABORTED);

            previous.flush();
        }

        if(observer != null) {
            // Then the observer gets FRAMEBITS for the observed image, with -1 for the coordinates.
            relay.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
            observer.imageUpdate(observedImage, ImageObserver.FRAMEBITS, -1, -1, -1, -1);
        }

        // Image.flush drops the cached pixels, so the observed image is reconstructed from its
        // source when next drawn.
        if(observedImage != null)
            observedImage.flush();
    }

    public ImageObserver getObserver() {
        return observer;
    }

    public Image getObservedImage() {
        return observedImage;
    }

    public Image getImage() {
        return image;
    }

    public void addConsumer(ImageConsumer consumer) {
        if(consumer != null)
            consumers.add(consumer);
    }

    public boolean isConsumer(ImageConsumer consumer) {
        return consumers.contains(consumer);
    }

    public void removeConsumer(ImageConsumer consumer) {
        consumers.remove(consumer);
    }

    /**
     * The consumer joins the set and the current image's source produces into the relay, so every
     * registered consumer, not only this one, receives the whole image again; with no image the
     * consumer is only registered.
     */
    public void startProduction(ImageConsumer consumer) {
        addConsumer(consumer);
        if(image != null)
            image.getSource().startProduction(relay);
    }

    /**
     * Unlike startProduction, the resend goes to this one consumer through a wrapper that forwards
     * each callback unchanged, bypassing the relay and the consumer set; nothing happens while no
     * image is set.
     */
    public synchronized void requestTopDownLeftRightResend(final ImageConsumer consumer) {
        if (image != null) {
            image.getSource().requestTopDownLeftRightResend(new ImageConsumer() {
                public void setProperties(Hashtable props) {
                    consumer.setProperties(props);
                }

                public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize) {
                    consumer.setPixels(x, y, w, h, model, pixels, off, scansize);
                }

                public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize) {
                    consumer.setPixels(x, y, w, h, model, pixels, off, scansize);
                }

                public void setHints(int hints) {
                    consumer.setHints(hints);
                }

                public void setDimensions(int width, int height) {
                    consumer.setDimensions(width, height);
                }

                public void setColorModel(ColorModel model) {
                    consumer.setColorModel(model);
                }

                public void imageComplete(int status) {
                    consumer.imageComplete(status);
                }
            });
        }
    }

    /**
     * Broadcasts each callback from the current image's source to all registered consumers in
     * turn.
     */
    private class ConsumerRelay implements ImageConsumer {

        @Override
        public void setDimensions(int width, int height) {
            // Iterates a HashSet snapshot; the other callbacks iterate the concurrent set
            // directly, whose iterator is weakly consistent under concurrent changes.
            final Iterator iter = new HashSet(consumers).iterator();
            while (iter.hasNext())
                ((ImageConsumer) iter.next()).setDimensions(width, height);
        }

        @Override
        public void setProperties(Hashtable props) {
            for (ImageConsumer consumer : (Set<ImageConsumer>) consumers)
                consumer.setProperties(props);
        }

        @Override
        public void setColorModel(ColorModel model) {
            for (ImageConsumer consumer : (Set<ImageConsumer>) consumers)
                consumer.setColorModel(model);
        }

        @Override
        public void setHints(int hints) {
            for (ImageConsumer consumer : (Set<ImageConsumer>) consumers)
                consumer.setHints(hints);
        }

        @Override
        public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize) {
            for (ImageConsumer consumer : (Set<ImageConsumer>) consumers)
                consumer.setPixels(x, y, w, h, model, pixels, off, scansize);
        }

        @Override
        public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize) {
            for (ImageConsumer consumer : (Set<ImageConsumer>) consumers)
                consumer.setPixels(x, y, w, h, model, pixels, off, scansize);
        }

        @Override
        public void imageComplete(int status) {
            for (ImageConsumer consumer : (Set<ImageConsumer>) consumers)
                consumer.imageComplete(status);
        }
    }
}
