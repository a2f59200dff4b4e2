/*
 * Plays a 15-second full-screen animation, drawing three layers on each render call. It darkens
 * the screen with an alpha that rises over the first third, holds at 0.4 and fades over the last
 * third. Around the middle it draws one of three flash images during short windows. It also draws
 * falling sparkles, spawned at random with a rate that depends on progress. Times come from now()
 * and are compared as nanoseconds, while progress is given durations converted to milliseconds.
 * render reports completion once the cycle's end has passed.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

/**
 * A full-screen effect that darkens the screen and shows falling sparkles drawn from images.
 */
public class SparkleEffect extends BaseEffect {

  private static long NANOS_PER_SECOND = 1000000000L;
    final long cycle = 15 * NANOS_PER_SECOND;
  private long delayA = (long) (0.5 * NANOS_PER_SECOND);
  private long delayB = (long) (1.0 * NANOS_PER_SECOND);
  private long delayC = (long) (1.3 * NANOS_PER_SECOND);

  /**
   * Index-aligned with imageKeys, so image i always falls with delay i; its initialiser reads
   * delayA to delayC, which must stay declared above it.
   */
  private final long[] delays = new long[] {delayA, delayB, delayC};
  private final String[] imageKeys = new String[] {StringTable.get(-24654), StringTable.get(-24622), StringTable.get(-24590)};
  CachedImage flashA;
  CachedImage flashB;
  CachedImage flashC;



  private long startTime;
  private long endTime;

  private  Random random;
  private ArrayList sparkles;

  private long phaseA;
  private long phaseB;
  private long phaseC;

  /**
   * Zero means no position chosen yet; randomOffset never returns zero, so each flash keeps its
   * first position.
   */
  double offsetA = 0;
  double offsetB = 0;
  double offsetC = 0;

  public SparkleEffect(DialogWindow dialog, ClientContext host, ColorParser panel, Hashtable transitions) {
	  super(host, transitions, 0);
	long current = now();
	startTime = current;
	endTime = current + cycle;

	// Flash times: A at 7.5 s, B at 7.9 s, C at 8.0 s after start, each shown for 0.1 s.
	phaseA = current + (cycle / 2);
	phaseB = current + (cycle / 2) + (long) (0.4 * NANOS_PER_SECOND);
	phaseC = current + (cycle / 2) + (long) (0.5 * NANOS_PER_SECOND);


	random = new Random();
	sparkles = new ArrayList();

	flashA = loadImage(StringTable.get(-24558));
	flashB = loadImage(StringTable.get(-24527));
	flashC = loadImage(StringTable.get(-24496));
  }

  @Override
  protected boolean render(Graphics g, int x, int y, int width, int height, ImageObserver observer) {
	darkenBackground(g, width, height);
    drawFlashes(g, width, height, observer);
	drawSparkles(g, x, y, width, height, observer);
	// done once the cycle has ended
	return now() > endTime;
  }


  private final void drawFlashes(Graphics g, int width, int height, ImageObserver observer) {
		long current = now();
		CachedImage toDraw = null;
		double sparkleOffset = 0;
		// Windows are half-open, (phase, phase + 0.1 s]; if two matched, the later check would win
		// because toDraw is overwritten.
		if (current <= ((phaseA) + (long) (0.1 * NANOS_PER_SECOND)) && current > (phaseA)) {
			offsetA = (offsetA == 0) ? randomOffset(random) : offsetA;
			toDraw = flashA;
			sparkleOffset = offsetA;
		}
		if (current <= (phaseB + ((long) (0.1 * NANOS_PER_SECOND))) && current > phaseB) {
			offsetB = (offsetB == 0) ? randomOffset(random) : offsetB;
			toDraw = flashB;
			sparkleOffset = offsetB;
		}
		if (current <= (phaseC + ((long) (0.1 * NANOS_PER_SECOND))) && current > phaseC) {
			offsetC = (offsetC == 0) ? randomOffset(random) : offsetC;
			toDraw = flashC;
			sparkleOffset = offsetC;
		}

		if (toDraw != null) {
			prepare(toDraw.getImage());
			toDraw.draw(g, (int) (width * sparkleOffset), 0, toDraw.getWidth(observer), height, observer);
		}
  }

  private final void drawSparkles(Graphics g, int x, int y, int width, int height, ImageObserver observer) {

	long current = now();
	// Progress over the whole cycle, passed as 15000 ms.
	float portionComplete = progress(startTime, (int) (cycle / 1000000));
	// decide whether to add sparkles
	boolean ok = false;
	int numberOfSparkles = 1;
	// no new sparkles shortly before the end
	if (current < endTime - delayC) {
	  double result = random.nextDouble();
	  // Below progress 0.3 the spawn chance equals progress (0.2 gives 20% per frame). Above 0.7
	  // it is 1 minus progress. In between, 2 to 6 sparkles spawn every frame.
	  if (portionComplete > 0.7 ) {
		ok = (result > portionComplete);
	  }
	  else if (portionComplete < 0.3 ) {
		ok = (result < portionComplete);
	  }
	  else {
		ok = true;
		numberOfSparkles = random.nextInt(5) + 2;
	  }
	}
	if (ok) {
	  // add them
	  for (int i=0;i<numberOfSparkles;i++) {
		// current % 3 picks both the image and its delay, so they vary together with the clock.
		sparkles.add(new Sparkle(imageKeys[(int) (current % imageKeys.length)], current, delays[(int) (current % delays.length)], randomOffset(random)));
	  }
	}

	Iterator i = sparkles.iterator();
	while (i.hasNext()) {
	  Sparkle sparkle = (Sparkle) i.next();
	  sparkle.draw(g, x, y, width, height, observer);
	}
  }

  /**
   * Example: a draw of 0.04 gives -0.06, so a second draw of 0.97 is used and 1.02 returned;
   * results lie in [0.05, 1.05).
   */
  private final double randomOffset(Random random) {
	// random offset of at least 0.05, mostly below 0.95
	double result = random.nextDouble() - 0.1;
	if (result < 0) {
	  result = random.nextDouble();
	}
	result += 0.05;
	return result;
  }

  /**
   * The first and last thirds, 5 s each, scale a 0.4 alpha by progress; for instance finish
   * progress 0.5 gives 0.2. Colour and alpha are restored afterwards so later drawing is
   * unaffected.
   */
  private final void darkenBackground(Graphics g, int width, int height) {

	float portionComplete = progress(startTime, (int) ((cycle/3)/1000000));
	float finishComplete = progress(startTime + ((cycle * 2)/3), (int) ((cycle/3)/1000000));

	Color color = g.getColor();
	float alpha = ClientApplet.getGraphicsAlpha(g);

	if (now() > startTime + ((cycle * 2)/3)) {
	  ClientApplet.setGraphicsAlpha(g, (float) ( 0.4 * (1.0f - finishComplete))); // gradually less
	  g.setColor(Color.BLACK);
	  g.fillRect(0, 0, width, height);
	}
	else if (now() > startTime + (cycle/3)) {
	  // stay the same
	  ClientApplet.setGraphicsAlpha(g, 0.4F);
	  g.setColor(Color.BLACK);
	  g.fillRect(0, 0, width, height);
	}
	else {
	  ClientApplet.setGraphicsAlpha(g, (float) ( 0.4 * portionComplete));
	  g.setColor(Color.BLACK);
	  g.fillRect(0, 0, width, height);
	}
	g.setColor(color);
	ClientApplet.setGraphicsAlpha(g, alpha);
  }

  @Override
  protected void paintStatic(Graphics g, int x, int y, ImageObserver observer) {
  }

  public int getLayer() {
	return 0;
  }

  public int getPriority() {
	return 0;
  }

  public boolean isFullScreen() {
	return true;
  }

  public void stop() {
  }

  public String getName() {
	return StringTable.get(-24666);
  }

  private class Sparkle {

	private CachedImage image;

	private long start;
	private long end;
	private long duration;
	private double fraction;
	private double baseY = -10; // make it start a little bit before it actually shows


	public Sparkle(String imageKey, long start, long duration, double fraction) {
	  image = loadImage(imageKey);
	  this.start = start;
	  this.end = start + duration;
	  this.duration = duration;
	  this.fraction = fraction;
	}

	/**
	 * Visible while start < now <= end + 2 s. y runs from -10 toward height - 25, and x drifts
	 * right by a third of y, wrapping modulo width. Example: width 800, height 615 and fraction
	 * 0.5 at half progress give y 290 and x (400 + 96) % 800 = 496.
	 */
	public void draw(Graphics g, int x, int y, int width, int height, ImageObserver observer) {

	  long current = now();
	  if ( current <= end + (2 * NANOS_PER_SECOND) && current > start) {

		float portionComplete = progress(start, (int) (duration / 1000000));

		SparkleEffect.this.prepare(image.getImage());

		int sparkleY = (int) (baseY + (portionComplete * (height - 15)));

		image.draw(g, ((int) (width * fraction) + (sparkleY / 3)) % width, sparkleY, image.getWidth(observer), image.getHeight(observer), observer);

	  }
	}
  }

}
