/*
 * Draws a label and a row of tick images whose look is driven by time, with all state kept per
 * drawContext.prefix. paint runs drawTicks, which records the first time a prefix is seen in
 * lastHitTimes, then drawLabel; both pick a phase from the nanoseconds since that time, or from
 * the time set by markPressed, which takes over once present. drawLabel calls drawFlash in its
 * last resting phase, which can start a marker sliding across the label. highlight and unhighlight
 * toggle plain text drawn in some phases, and reset clears every table for a key so its next paint
 * starts over. The remaining interface methods return fixed values.
 */
package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Random;

public class TimedLabelRenderer implements TextDecorator{

   final ClientApplet context;
   /**
    * Phase limits are written as fractions or multiples of this, compared against nanosecond clock
    * differences.
    */
   private static long nanosPerSecond = 1000000000l;
   Color textColor = new Color(61, 71, 136);
   final int extraSpacing = 2;

   /**
    * White at alpha 15 of 255; the 25 offset draws in drawLabel stack it into a faint halo.
    */
   Color outlineColor = new Color(255, 255, 255, 15);
   private CachedImage tickImage;
   private CachedImage markerImage;
   private final String badgeKey = StringTable.get(22792);
   private final String tickKey = StringTable.get(22836);
   private final String markerKey = StringTable.get(22884);
   
   /**
    * Time of the first paint of each prefix; the unpressed phases count from it.
    */
   Hashtable lastHitTimes = new Hashtable();
   /**
    * Filled by markPressed; a prefix present here is drawn in the pressed phases.
    */
   Hashtable startTimes = new Hashtable();
   /**
    * When the sliding marker of a prefix started; removed after the cutoff in drawFlash.
    */
   Hashtable flashStartTimes = new Hashtable();
   /**
    * Per-prefix copy of the badge image, made once and reused.
    */
   Hashtable imageCache = new Hashtable();
   HashSet highlighted = new HashSet();
   Random random = new Random();
   

   public TimedLabelRenderer(ClientApplet context) {
      this.context = context;
      tickImage = context.getImage(tickKey);
      markerImage = context.getImage(markerKey);
   }

   public boolean isInteractive() {
      return false;
   }

   public boolean isFixedSize() {
      return false;
   }

   public boolean paintBackground(Graphics g, DrawContext drawContext) {
      return false;
   }

   public void highlight(String key) {
      highlighted.add(key);
   }
   
   
   public boolean paint(Graphics g, DrawContext drawContext) {
      try {
         drawTicks(g, drawContext);
         return drawLabel(g, drawContext);
      } catch (Exception e) {
         // Any exception while drawing falls back to plain text at the label position.
         g.drawString(drawContext.text, drawContext.x, drawContext.y);
         return true;
      }
   }

   private final void drawTicks(Graphics g, DrawContext drawContext) {

      Long time = (Long) startTimes.get(drawContext.prefix);
      Long lastHit = (Long) lastHitTimes.get(drawContext.prefix);

      //Base timestamp
      if (lastHit == null) {
         // The first paint of a prefix sets its base time, which drawLabel then reads.
         lastHit = ClientApplet.getNanoTime();
         lastHitTimes.put(drawContext.prefix, lastHit);
      }

      long now = ClientApplet.getNanoTime();

      int maxX = drawContext.spacing;
      int x = drawContext.x - 3;

      //Pressed: slide the ticks down
      if (time != null && now - time > .3 * nanosPerSecond) {
         Shape clip = g.getClip();
         // The duration is 2 * 10^9 / 10^6 = 2000, the two seconds in milliseconds, starting 0.3 s
         // after the press.
         float scale = Animation.progress(time.longValue() + (long) (.3 * nanosPerSecond), (int) (2 * nanosPerSecond / 1000000l));
         
         FontMetrics fontMetrics = g.getFontMetrics();
         Rectangle clipBounds = new Rectangle();
         // Clip band starts 1/1.2 of a font height above the baseline and is 1.2 heights tall,
         // e.g. height 20 gives top y-16, height 24, width spacing, x 0.
         clipBounds.y = drawContext.y - (int) (fontMetrics.getHeight() / 1.2);
         clipBounds.height = (int) (fontMetrics.getHeight() * 1.2);
         clipBounds.width = drawContext.spacing;
         
         g.setClip(clipBounds);
         // Ticks start at their resting offset and move down by one tick height as scale goes to
         // 1.
         int y = drawContext.y - getTickOffset() + (int) (tickImage.getImage().getHeight(null) * scale);         
         
         // Tiles ticks image-width apart from x-3 until the row reaches spacing.
         while (x < maxX) {
            g.drawImage(tickImage.getImage(), x, y, null);
            x += tickImage.getImage().getWidth(null);
         }        
         g.setClip(clip);
         
         
      } else if (now - lastHit > 4 * nanosPerSecond) {
         //Ticks at rest
         int y = drawContext.y - getTickOffset();
         while (x < maxX) {
            g.drawImage(tickImage.getImage(), x, y, null);
            x += tickImage.getImage().getWidth(null);
         }
      } else {

         //Tick marks

         //image caching
         int y = drawContext.y - getTickOffset();
         CachedImage badge = (CachedImage) imageCache.get(drawContext.prefix);
         if (badge == null) {
            // Badge copy is made only on the first miss for the prefix.
            badge = context.getImage(badgeKey).copy();
            imageCache.put(drawContext.prefix, badge);
         }
         
         int limit = 6;
         // Six badges 31 px apart, five when x is past 7, e.g. x 10 gives badges at 10 to 134.
         if (drawContext.x > 7) {
            limit--;
         }

         for (int i = 0; i < limit; i++)
            g.drawImage(badge.getImage(), drawContext.x + i * 31, y, null);

         //End image caching         
         if (now - lastHit > 2 * nanosPerSecond) {
            Shape clip = g.getClip();
            // Starts 2 s after the base time and runs 2000 ms, during 2 to 4 s before the rest row
            // takes over.
            float scale = Animation.progress(lastHit.longValue() + 2 * nanosPerSecond, (int) (2 * nanosPerSecond / 1000000l));
            
            FontMetrics fontMetrics = g.getFontMetrics();
            Rectangle clipBounds = new Rectangle();
            clipBounds.y = drawContext.y - (int) (fontMetrics.getHeight() / 1.2);
            clipBounds.height = (int) (fontMetrics.getHeight() * 1.2);
            clipBounds.width = drawContext.spacing;
            
            g.setClip(clipBounds);
            // Ticks rise from the baseline to the resting offset, e.g. a 26 px image at scale 1
            // sits 20 px up, matching getTickOffset.
            y = drawContext.y - (int) (tickImage.getImage().getHeight(null) / 1.3 * scale);            
            
            while (x < maxX) {
               g.drawImage(tickImage.getImage(), x, y, null);
               x += tickImage.getImage().getWidth(null);
            }        
            g.setClip(clip);
            
            
         }
         
         
      }
   }

   /**
    * Phases after the base time, when not pressed: under 0.5 s nothing; 0.5 to 2.5 s plain text if
    * highlighted; 2.5 to 4.5 s the outlined label grows in; after 4.5 s the full outlined label
    * with drawFlash. A pressed prefix overrides them all. Returns true when the text width differs
    * from bounds.width.
    */
   public boolean drawLabel(Graphics g, DrawContext drawContext) {

      Long time = (Long) startTimes.get(drawContext.prefix);
      Long lastHit = (Long) lastHitTimes.get(drawContext.prefix);

      //Base timestamp
      if (lastHit.longValue() == 0) {
         lastHit = ClientApplet.getNanoTime();
         lastHitTimes.put(drawContext.prefix, lastHit);
      }

      long now = ClientApplet.getNanoTime();

      String s = drawContext.text;
      int xEnd = g.getFontMetrics().stringWidth(s) + drawContext.x;
      Shape prevClip = g.getClip();
      Color color = g.getColor();
      boolean updateSize = false;

      //Pressed: reveal the outlined label
      if (time != null) {
         float alpha = Animation.progress(time.longValue(), (int) (2 * nanosPerSecond / 1000000l));
         FontMetrics fontMetrics = g.getFontMetrics();
         Rectangle clipBounds = new Rectangle();
         // The clip top slides from one font height above the baseline down to the baseline over 2
         // s, so the band in which the outlined label shows narrows from the top.
         clipBounds.y = drawContext.y - fontMetrics.getHeight() + (int) (fontMetrics.getHeight() * alpha);
         clipBounds.height = fontMetrics.getHeight() * 3;
         clipBounds.width = xEnd + 5;

         g.setClip(clipBounds);

         g.setColor(outlineColor);

         int extraBorder = 2;
         // Offsets from -2 to 2 on both axes give a 5x5 grid of 25 draws that forms the halo
         // before the text is drawn on top.
         for (int i = -extraBorder; i < extraBorder + 1; i++) {
            for (int j = -extraBorder; j < extraBorder + 1; j++) {
               g.drawString(s, drawContext.x + i, drawContext.y + j);
            }
         }
         
         g.setColor(textColor);
         g.drawString(s, drawContext.x, drawContext.y);

         g.setClip(prevClip);
      } else if (now - lastHit < .5 * nanosPerSecond) {
         //Base state
      } else if (now - lastHit > 4.5 * nanosPerSecond) {
         //Outlined label with the sliding marker
         
         g.setColor(outlineColor);
            
         int extraBorder = 2;
         for (int i = -extraBorder; i < extraBorder + 1; i++) {
            for (int j = -extraBorder; j < extraBorder + 1; j++) {
               g.drawString(s, drawContext.x + i, drawContext.y + j);
            }
         }
         
         g.setColor(textColor);
         g.drawString(s, drawContext.x, drawContext.y);
         
         drawFlash(drawContext, g);
         
      } else if (now - lastHit > 2.5 * nanosPerSecond) {
         //Ramp down

         //Draw plain text under it while this is going on
         if (highlighted.contains(drawContext.prefix))
            g.drawString(drawContext.text, drawContext.x, drawContext.y);
         
         // Starts 2.5 s after the base time and runs 2000 ms.
         float alpha = Animation.progress(lastHit.longValue() + (long) (2.5 * nanosPerSecond), (int) (2 * nanosPerSecond / 1000000l));
         FontMetrics fontMetrics = g.getFontMetrics();
         Rectangle clipBounds = new Rectangle();
         // The clip opens upward from the baseline, e.g. height 20 and alpha 0.5 give top y-10 and
         // height 30.
         clipBounds.y = drawContext.y - (int) (fontMetrics.getHeight() * alpha);

         clipBounds.height = (int) (fontMetrics.getHeight() * 3 * alpha);
         clipBounds.width = xEnd + 5;

         g.setClip(clipBounds);

         g.setColor(outlineColor);
            
         int extraBorder = 2;
         for (int i = -extraBorder; i < extraBorder + 1; i++) {
            for (int j = -extraBorder; j < extraBorder + 1; j++) {
               g.drawString(s, drawContext.x + i, drawContext.y + j);
            }
         }

         g.setColor(textColor);
         g.drawString(s, drawContext.x, drawContext.y);

         g.setClip(prevClip);
      } else {
         if (highlighted.contains(drawContext.prefix))
            g.drawString(drawContext.text, drawContext.x, drawContext.y);
      }

      g.setColor(color);

      int widthNow = g.getFontMetrics().stringWidth(drawContext.text);
      // A changed width is written into bounds and reported so the caller can react to the new
      // size.
      if (drawContext.bounds.width != widthNow) {
         drawContext.bounds.width = widthNow;
         updateSize = true;
      }
      
      return updateSize;
   }

   /**
    * Once started, a marker image slides from the right end of the span to just left of the label
    * over 19 s. Without an active marker and without a press, each call has a 15% chance to start
    * one, so how often it starts depends on how often paint runs.
    */
   private final void drawFlash(DrawContext drawContext, Graphics g) {
      long now = ClientApplet.getNanoTime();

      int prefixLength = 10;
      int xEnd = drawContext.spacing;
      
      // Span width from the label x to 10 px past spacing.
      xEnd = xEnd + prefixLength - drawContext.x;
      
      int y = drawContext.y - getTickOffset();
      
      Shape clip = g.getClip();
      
      Long start = (Long) flashStartTimes.get(drawContext.prefix);
            
      if (start != null) {
         long fade = 4;
         // 4 * 30 = 120 s; from 19 to 120 s after the start nothing is drawn and no new marker
         // starts, then the entry is removed.
         long cutoff = fade * 30 * nanosPerSecond; 
         if (start + 19 * nanosPerSecond > now) {
            
            FontMetrics fontMetrics = g.getFontMetrics();
            Rectangle clipBounds = new Rectangle();
            clipBounds.y = drawContext.y - fontMetrics.getHeight() + 5;
            clipBounds.height = fontMetrics.getHeight();
            clipBounds.width = xEnd;
            clipBounds.x = drawContext.x - 3;
            g.setClip(clipBounds);

            float scale = Animation.progress(start.longValue(), (int) (19 * nanosPerSecond / 1000000l));
            int length = xEnd;
            
            // Marker x is x + length * (1 - scale) - 18, e.g. x 10, length 100, scale 0.5 gives
            // 42.
            g.drawImage(markerImage.getImage(), (int) (length + drawContext.x - scale * length) - 18, y, null);
            
            g.setClip(clip);
            
         } else if (start + cutoff < now) {
            flashStartTimes.remove(drawContext.prefix);
         }
         
      } else {
         
         // A pressed prefix never starts a marker.
         if (!startTimes.containsKey(drawContext.prefix) && random.nextDouble() < 0.15f) {
            flashStartTimes.put(drawContext.prefix, now);
         }
      }
      
   }
   
   private final int getTickOffset() {
      // Resting tick height above the baseline, e.g. a 26 px image gives 20.
      return (int) (tickImage.getImage().getHeight(null) / 1.3);
   }

   /**
    * Decorator hooks that do nothing and return false; shouldPaint always returns true.
    */
   public boolean prepare(Graphics g, DrawContext drawContext) {
      return false;
   }

   public boolean needsRepaint() {
      return false;
   }

   public boolean postPaint(Graphics g, DrawContext drawContext) {
      return false;
   }

   public boolean shouldPaint(Graphics g, DrawContext drawContext) {
      return true;
   }

   /**
    * Clears all per-prefix state, so the next paint sets a new base time and restarts the phases.
    */
   public void reset(String key) {
      lastHitTimes.remove(key);
      startTimes.remove(key);
      flashStartTimes.remove(key);
      imageCache.remove(key);
      highlighted.remove(key);
   }

   public void markPressed(String key) {
      // Once set, the pressed phases of drawTicks and drawLabel apply until reset removes the
      // entry.
      startTimes.put(key, ClientApplet.getNanoTime());
   }

   public void unhighlight(String key) {
      highlighted.remove(key);
   }

   
}
