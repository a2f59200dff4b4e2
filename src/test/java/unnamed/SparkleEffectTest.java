/*
 * Tests that SparkleEffect darkens the applet with sparkles, follows its timed phases, and that an
 * ended effect gives way to normal painting. age moves five private long timestamps back by a
 * number of seconds through reflection, so a fresh effect behaves as if started that long ago.
 * effect builds one on a dialog panel and ages it. frame paints the whole applet on the event
 * thread and summarises its blue channel.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.image.*;
import java.lang.reflect.Field;
import java.util.*;

import org.junit.Test;

public class SparkleEffectTest {

    static SparkleEffect effect(double age) throws Exception {
        WindowEntry dialog = DialogTest.entry(null);
        return age(new SparkleEffect(dialog, Harness.applet(), dialog.getPanel(), new Hashtable()), age);
    }

    static SparkleEffect age(SparkleEffect effect, double age) throws Exception {
        for (String name : new String[] {"startTime", "endTime", "phaseA", "phaseB", "phaseC"}) {
            Field field = SparkleEffect.class.getDeclaredField(name);
            field.setAccessible(true);
            // Seconds become nanoseconds: an age of 7.55 moves each timestamp back by 7550000000.
            field.setLong(effect, field.getLong(effect) - (long) (age * 1e9));
        }
        return effect;
    }

    static int[] frame(ClientApplet applet) throws Exception {
        BufferedImage frame = new BufferedImage(applet.getWidth(), applet.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        g.setBackground(Color.white);
        EventQueue.invokeAndWait(() -> applet.paint(g));
        // Band 2 of a TYPE_INT_RGB raster is blue.
        int[] blue = frame.getRaster().getSamples(0, 0, frame.getWidth(), frame.getHeight(), 2, (int[]) null);
        int darkest = Arrays.stream(blue).min().getAsInt();
        // Over 90% of pixels must share the darkest blue value, a mostly uniform overlay; the
        // result is that value plus the count of pixels more than 20 brighter, the sparkles.
        assertTrue(Arrays.stream(blue).filter(b -> b == darkest).count() > blue.length * 9 / 10);
        return new int[] {darkest, (int) Arrays.stream(blue).filter(b -> b > darkest + 20).count()};
    }

    @Test
    public void theProgramPaintsItDarkeningWithSparkles() throws Exception {
        ClientApplet applet = Harness.applet();
        // At 15.1 s this effect is past its end, and it is shown before the live one.
        SparkleEffect ended = effect(15.1);
        applet.showEffect(ended);
        SparkleEffect live = effect(0);
        applet.showEffect(live);
        Thread.sleep(300);
        int[] first = frame(applet), last = first;
        // At least 9 more frames are taken 200 ms apart, stopping early after the ninth once
        // sparkles are seen, and never more than 20.
        for (int i = 0; i < 20 && (i < 9 || last[1] == 0); i++) {
            Thread.sleep(200);
            last = frame(applet);
        }
        // The first frame is already below white, and the last is more than 20 darker still.
        assertTrue(first[0] < 255 && last[0] < first[0] - 20);
        assertTrue(last[1] > 0);
        assertTrue(ended.paint(new BufferedImage(9, 9, 1).getGraphics(), 0, 0, 9, 9, null));
        // Pushes the live effect 15 s further, past its end.
        age(live, 15);
    }

    @Test
    public void itHoldsFlashesFadesAndEnds() throws Exception {
        ClientApplet applet = Harness.applet();
        // Each row holds an age in seconds and the expected blue values at 108,90 and at 50,90,
        // within 2; 255 is the untouched white at 15.01 s.
        double[][] ages = {{7.55, 185, 153}, {7.65, 153, 153}, {12.5, 204, 204}, {15.01, 255, 255}};
        Image flash = applet.getImage(StringTable.get(-24558)).getImage();
        Harness.waitFor(() -> applet.prepareImage(flash, null));
        for (double[] age : ages) {
            SparkleEffect effect = effect(age[0]);
            effect.offsetA = 0.5;
            BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, 200, 100);
            g.setColor(Color.red);
            ClientApplet.setGraphicsAlpha(g, 0.5f);
            // paint returns true only for the age past 15 s.
            assertEquals(age[0] > 15, effect.paint(g, 0, 0, 200, 100, null));
            assertEquals((int) age[1], image.getRGB(108, 90) & 0xff, 2);
            assertEquals((int) age[2], image.getRGB(50, 90) & 0xff, 2);
            // After painting, the pen colour and the 0.5 alpha the caller set are back in place.
            assertEquals(Color.red, g.getColor());
            assertEquals(0.5f, ClientApplet.getGraphicsAlpha(g), 0);
        }
    }

    @Test
    public void anEndedEffectIsPaintedOver() throws Exception {
        ClientApplet applet = Harness.applet();
        int[] painted = new int[2];
        // painted[0] counts the component's paints; the effect's render copies that count into
        // painted[1] and reports itself ended.
        Component counter = new Component() {
            public void paint(Graphics g) { painted[0]++; }
        };
        EventQueue.invokeAndWait(() -> {
            applet.add(counter);
            counter.setBounds(0, 0, 5, 5);
        });
        Thread.sleep(500);
        applet.showEffect(new BaseEffect(applet, null, 0) {
            protected boolean render(Graphics g, int x, int y, int w, int h, ImageObserver o) {
                painted[1] = painted[0];
                return true;
            }

            protected void paintStatic(Graphics g, int x, int y, ImageObserver o) {}
        });
        // Passes once render has run after at least one component paint and the component has
        // since been painted again.
        Harness.waitFor(() -> painted[1] > 0 && painted[0] > painted[1]);
        EventQueue.invokeAndWait(() -> applet.remove(counter));
    }
}
