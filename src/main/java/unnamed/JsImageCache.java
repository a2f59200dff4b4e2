/*
 * Loads images through JavaScript in the hosting page. The constructor waits for two
 * page-readiness checks, injects scripts built from the requesting URL, and polls an init call
 * until it returns 1. Image requests create URL-keyed entries whose producer shows a fallback
 * image and ask the page to fetch the URL. The page pushes results back through handleUpdate:
 * numbers and empty strings become progress codes, and other strings are decoded to bytes for the
 * entry. refreshStatus polls the page to update the ready flag that isReady reports.
 */
package unnamed;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class JsImageCache {
	public interface JsCapableApplet {

	}
	private Image fallbackImage = null;
	private final JSObject window;
	/**
	 * Each wait phase and the init-call loop gives up after 15 s; script injection waits 2 s
	 * first.
	 */
	private static final long timeoutMillis = TimeUnit.SECONDS.toMillis(15);
	private static final long pollDelayMillis = TimeUnit.SECONDS.toMillis(2);
	public static class ScriptFailureException extends IllegalArgumentException {
		private static final long serialVersionUID = -3873370316093590217L;

		public ScriptFailureException(String message) {
			super(message);
		}
	}
	public static class PageLoadException extends IllegalArgumentException {
		private static final long serialVersionUID = -3873370316093590217L;

		public PageLoadException(String message) {
			super(message);
		}
	}
	public static class InvalidAppletException extends IllegalArgumentException {
		private static final long serialVersionUID = -3873370316093590217L;

		public InvalidAppletException(String message) {
			super(message);
		}
	}
	private static final Boolean trueValue = Boolean.TRUE;
	/**
	 * Entries are shared between the image-request methods and page updates in handleUpdate, which
	 * does not synchronize on this.
	 */
	private final Map cache = Collections.synchronizedMap(new HashMap());
	private final Lock lock = new ReentrantLock();
	private long lastPollMillis = System.currentTimeMillis();
	/**
	 * Shared across all URLs and both update kinds, so telemetry gets one report for the whole
	 * cache.
	 */
	private boolean notified = false;
	private boolean ready = true;
	public JsImageCache(AppletContext context, Applet applet, URL requestingUrl, Image fallbackImage) throws InvalidAppletException, IllegalArgumentException, PageLoadException, JSException {
		// A null context, URL or applet fails first; then the applet must implement the
		// JsCapableApplet marker interface.
		if (context == null || requestingUrl == null || applet == null) {
			throw new IllegalArgumentException((StringPool.get(75833)));
		} else if (!(applet instanceof JsCapableApplet)) {
			throw new InvalidAppletException((StringPool.get(75867)));
		}
		window = JSObject.getWindow(applet);
		long firstWaitStart = System.currentTimeMillis();
		Object obj;
		boolean injected = false;
		// polls until the script yields Boolean.FALSE or the timeout passes
		do {
			pause(100);
			obj = window.eval(StringPool.get(75911));
			// If the check is still not false after 2 s, one script built from the requesting URL
			// is injected, and polling continues until the 15 s limit.
			if (!injected) {
				if (System.currentTimeMillis() > firstWaitStart + pollDelayMillis) {
					final String target = requestingUrl.toString() + StringPool.get(75941);
					final String injectScript = (StringPool.get(75954))
					+ target + StringPool.get(76011) + (StringPool.get(-27645));
					window.eval(injectScript);
					injected = true;
				}
			}
		} while ((!(obj instanceof Boolean) || ((Boolean) obj).equals(Boolean.TRUE))
				&& System.currentTimeMillis() < firstWaitStart + timeoutMillis);
		// The loop also ends on timeout, so the last result is checked again; a non-Boolean or
		// TRUE result throws.
		if (!(obj instanceof Boolean && !((Boolean) obj).equals(
				Boolean.TRUE))) {
			throw new PageLoadException((StringPool.get(76014)));
		}
		System.out.println((StringPool.get(76042))
				+ (System.currentTimeMillis() - firstWaitStart));
		ClientApplet.logMessage((StringPool.get(76042))
				+ (System.currentTimeMillis() - firstWaitStart));

		// The second phase repeats the same pattern with its own script and its own 15 s clock.
		long secondWaitStart = System.currentTimeMillis();
		boolean secondInjected = false;
		do {
			pause(100);
			obj = window.eval(StringPool.get(76076));
			if (!secondInjected
					&& System.currentTimeMillis() > secondWaitStart + pollDelayMillis) {
				window.eval(StringPool.get(76124));
				secondInjected = true;
			}
		} while ((!(obj instanceof Boolean) || ((Boolean) obj).equals(Boolean.TRUE))
				&& System.currentTimeMillis() < secondWaitStart + timeoutMillis);
		if (!(obj instanceof Boolean && !((Boolean) obj).equals(Boolean.TRUE))) {
			throw new PageLoadException((StringPool.get(76223)));
		}
		System.out.println((StringPool.get(76249))
				+ (System.currentTimeMillis() - secondWaitStart));
		ClientApplet.logMessage((StringPool.get(76249))
				+ (System.currentTimeMillis() - secondWaitStart));
		/*
		 * Rest of the script injections follow once we know it has loaded.
		 */
		String firstScript = StringPool.valueOf("", 62)
				.replace(
						(StringPool.get(76304)),
						(StringPool.get(76313)))
						.replace((StringPool.get(76331)),
								requestingUrl.toString() + (StringPool.get(76285)));
		window.eval(firstScript);
		String secondScript = StringPool.valueOf("", 16)
				.replace(
						(StringPool.get(76304)),
						(StringPool.get(76313)))
				.replace(
						(StringPool.get(76339)),
						"")
						.replace((StringPool.get(76331)),
								requestingUrl.toString() + (StringPool.get(76285)))
				.replace(
						(StringPool.get(31343)), "");
		window.eval(secondScript);

		long callStart = System.currentTimeMillis();
		int callResult = -1;
		final String resultString = (StringPool.get(76363));
		// Only a numeric result of 1 ends the loop early. JSExceptions are logged and retried, and
		// non-numeric results leave callResult unchanged.
		while (1 != callResult && System.currentTimeMillis() < callStart + timeoutMillis) {
			pause(100);
			try {
				final Object result = window
				.call((StringPool.get(76351)), new Object[] {
					Boolean.TRUE
				});
				if (result instanceof Number) {
					callResult = ((Number) result).intValue();
				}
			} catch (JSException e) {
				System.out.println(resultString
						+ (System.currentTimeMillis() - callStart)
						+ (StringPool.get(3034)) + (callResult)
						+ (StringPool.get(3036)));
				ClientApplet.logMessage(
						resultString
						+ (System.currentTimeMillis() - callStart)
						+ (StringPool.get(3034)) + (callResult)
						+ (StringPool.get(3036)));
			}
			// The check uses whole elapsed seconds, so with 100 ms pauses it logs about ten times
			// in each matching second: 0–999 ms, 3000–3999 ms, and so on.
			if (TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()
					- callStart) % 3 == 0) {
				System.out.println((StringPool.get(76417))
						+ (System.currentTimeMillis() - callStart)
						+ (StringPool.get(3034)) + (callResult)
						+ (StringPool.get(3036)));
				ClientApplet.logMessage((StringPool.get(76417))
						+ (System.currentTimeMillis() - callStart)
						+ (StringPool.get(3034)) + (callResult)
						+ (StringPool.get(3036)));
			}
		}
		// -1 means no numeric result arrived before the limit.
		if (callResult == -1) {
			throw new ScriptFailureException(
					(StringPool.get(76458)));
		}
		// Codes 401 and 402 throw with distinct messages. Any other leftover number can only
		// remain after a timeout; it falls to default, and construction completes.
		switch (callResult) {
		case 1:
			System.out.println((StringPool.get(76599))
					+ (System.currentTimeMillis() - callStart));
			ClientApplet.logMessage((StringPool.get(76599))
					+ (System.currentTimeMillis() - callStart));
			Telemetry.report(
					(StringPool.get(76636)),
					(System.currentTimeMillis() - callStart) + "");
			break;
		case 401:
			throw new ScriptFailureException(StringPool.get(76498));
		case 402:
			throw new ScriptFailureException(StringPool.get(76547));
		default:
			break;
		}
		// The fallback is stored only after every check has passed.
		this.fallbackImage = fallbackImage;
	}

	/**
	 * An interrupt ends the sleep early and is discarded.
	 */
	private final void pause(int millis) {
		try {
			Thread.sleep(millis);
		} catch (final InterruptedException ie) {
		}
	}

	public Image getImage(URL url, final ImageObserver observer) {
		return getImageWithFallback(url, fallbackImage, observer);
	}

	/**
	 * Synchronized so two callers for the same URL cannot both create an entry. Only the first
	 * request registers the entry and asks the page to fetch the URL. Each call still makes a new
	 * Image from the entry's shared producer and hands it to that producer.
	 */
	public synchronized Image getImageWithFallback(URL url, Image fallback,
			final ImageObserver observer) {
		refreshStatus();
		final String urlStr = url.toString();
		ImageEntry imageEntry = (ImageEntry) this.cache.get(urlStr);
		if (imageEntry == null) {
			imageEntry = new ImageEntry(new ImageSwapProducer(fallback,
					observer));
			cache.put(urlStr, imageEntry);
			ClientApplet.logMessage((StringPool.get(75779)) + url);
			window.call((StringPool.get(75800)),
					new Object[] { urlStr, trueValue });
		}
		final Image image = Toolkit.getDefaultToolkit().createImage(
				imageEntry.source);
		imageEntry.source.setObservedImage(image);
		return image;
	}

	/**
	 * Uses the same key that handleUpdate routes to handleMessage instead of to an entry.
	 */
	public void markReady() {
		window.call((StringPool.get(75800)),
				new Object[] { (StringPool.get(75578)),
				trueValue });
	}

	/**
	 * An unknown URL returns null without asking the page to load it. A known URL is sent to the
	 * page again and returns the producer's current image.
	 */
	public Image getCachedImage(URL url) {
		refreshStatus();
		final String urlStr = url.toString();
		ImageEntry imageEntry = (ImageEntry) this.cache.get(urlStr);
		if (imageEntry != null) {
			ClientApplet.logMessage((StringPool.get(75813)) + url);
			window.call((StringPool.get(75800)),
					new Object[] { urlStr, trueValue });
			return imageEntry.source.getImage();
		}
		return null;
	}

	/**
	 * Any listener may be stored, and it replaces an existing entry for the same URL.
	 */
	public void putEntry(URL url, EntryListener entry) {
		refreshStatus();
		final String urlStr = url.toString();
		this.cache.put(urlStr, entry);
		ClientApplet.logMessage((StringPool.get(75779)) + url);
		window.call((StringPool.get(75800)),
				new Object[] { urlStr, trueValue });
	}

	/**
	 * Only the local map is emptied; the page is not notified.
	 */
	public void clear() {
		cache.clear();
	}

	public void handleUpdate(String urlStr, Object data) {
		ClientApplet.logMessage((StringPool.get(75556)) + urlStr);
		try {
			if ((StringPool.get(75578))
					.equalsIgnoreCase(urlStr)) {
				handleMessage(data);
				return;
			}
			// A number is taken as a progress code and an empty string becomes 406. A non-empty
			// string stays at -1 and goes to onData. Any other type also stays at -1 and fails the
			// String cast, which the inner catch prints.
			int progress = -1;
			if (data instanceof Number) {
				progress = ((Number) data).intValue();
			} else if (data instanceof String) {
				if (((String) data).length() < 1) {
					progress = 406;
				}
			}
			final EntryListener entry = (EntryListener) cache.get(urlStr);
			if (entry != null) {
				// Time since the entry was created, or -1 for listeners that are not TimedEntry.
				final long elapsed = ((entry instanceof TimedEntry) ? System
						.currentTimeMillis()
						- ((TimedEntry) entry).getTimestamp()
						: -1);
						if (progress != -1) {
							entry.onProgress(urlStr, progress);
							String msg = (StringPool.get(75586)) + data
							+ (StringPool.get(75593)) + urlStr
							+ (StringPool.get(3034)) + elapsed
							+ (StringPool.get(75618));
							System.out.println(msg);
							ClientApplet.logMessage(msg);
							if (!notified) {
								notified = true;
								Telemetry.report((StringPool.get(75622)),
										String.valueOf(data));
							}
						} else {
							try {
								entry.onData(urlStr,
										ByteDecoder.decode((String) data));
								String msg = (StringPool.get(75641))
								+ urlStr + (StringPool.get(3034))
								+ ((String) data).length()
								+ (StringPool.get(75672))
								+ elapsed
								+ (StringPool.get(75618));
								System.out.println(msg);
								ClientApplet.logMessage(msg);

								// only the first update is reported
								if (!notified) {
									notified = true;
									Telemetry.report(
											(StringPool.get(75676)),
											(StringPool.get(8711)));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
			} else {
				// Updates for URLs with no entry are printed and dropped.
				System.out.println((StringPool.get(75700))
						+ urlStr + (StringPool.get(3036)));
			}
		} catch (Exception e) {
			System.err.println((StringPool.get(75743))
					+ urlStr + (StringPool.get(3036)));
			e.printStackTrace();
		}
	}

	/**
	 * Only a signal that splits into exactly two parts is reported, under a prefixed key. Parts
	 * whose first piece starts with one of three prefixes are also logged.
	 */
	private final void handleMessage(Object signal) {
		if (signal instanceof String) {
			String[] parts = ((String) signal).split((StringPool.get(9022)));
			if (parts.length == 2) {
				Telemetry.report(
						(StringPool.get(75493)) + parts[0],
						parts[1]);
				if (parts[0].startsWith((StringPool.get(75502)))
						|| parts[0].startsWith((StringPool.get(75510)))
						|| parts[0].startsWith((StringPool.get(75523)))) {
					String msg = (StringPool.get(75526)) + parts[0]
					+ (StringPool.get(-13835)) + parts[1];
					System.out.println(msg);
					ClientApplet.logMessage(msg);
				}
			}
		}
	}

	public void refreshStatus() {
		// tryLock makes a concurrent caller skip the poll instead of waiting.
		if (lock.tryLock()) {
			if (lastPollMillis < (System.currentTimeMillis() + TimeUnit.SECONDS
					.toMillis(3))) {
				try {
					final Object res = window.call((StringPool.get(75386)),
							new Object[] { trueValue });
					// TRUE from the page clears ready and FALSE sets it. Any other result, or a
					// JSException, clears it.
					if (res instanceof Boolean) {
						if (Boolean.TRUE.equals(res)) {
							System.out.println((StringPool.get(75399)));
							ClientApplet.logMessage((StringPool.get(75399)));
							ready = false;
						} else {
							ready = true;
						}
					} else {
						System.out.println((StringPool.get(75438)) + res
								+ (StringPool.get(3036)));
						ClientApplet.logMessage((StringPool.get(75438)) + res
								+ (StringPool.get(3036)));
						ready = false;
					}
				} catch (JSException ex) {
					System.out.println((StringPool.get(75471)));
					ClientApplet.logMessage((StringPool.get(75471)));
					ex.printStackTrace();
					ready = false;
				} finally {
					// The poll time is recorded, and the lock released, on every path.
					lastPollMillis = System.currentTimeMillis();
					lock.unlock();
				}
			}
		}
	}

	/**
	 * Returns true until a poll reports otherwise.
	 */
	public boolean isReady() {
		return ready;
	}

	public static class ImageEntry extends TimedEntry {
		private final ImageSwapProducer source;

		public ImageEntry(ImageSwapProducer source) {
			this.source = source;
		}

		public void onProgress(String url, int status) {
			// Forwards the status as infoflags with zero geometry, only when there is an observer
			// and the status exceeds 128; for example, 406 is forwarded and 128 is not.
			if (source.getObserver() != null && status > 128)
			{
				source.getObserver().imageUpdate(source.getImage(), status, 0, 0, 0, 0);
			}
		}

		@Override
		public void onData(String url, byte[] data) {
			source.setData(data);
		}
	}
	public static interface EntryListener {
		public void onProgress(String url, int status);

		public void onData(String url, byte[] data);
	}
	/**
	 * Records its creation time, which handleUpdate uses for the elapsed time in its log lines.
	 */
	public static abstract class TimedEntry implements EntryListener {
		private long timestamp = -1;

		public TimedEntry() {
			setTimestamp(null, System.currentTimeMillis());
		}

		private final void setTimestamp(String url, long millis) {
			timestamp = millis;
		}

		public long getTimestamp() {
			return timestamp;
		}
	}
}
