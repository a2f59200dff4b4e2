package unnamed;

import java.awt.Choice;
import java.awt.Dimension;
import java.util.Vector;

/**
 * A Choice "component" that throttles (and queues) adding items to it.
 * 
 * When adding an item it's first queued; it's only actually added to the Choice
 * when you call {@link #flushPending()}, which stops after about 250 ms so that
 * a long list does not block the caller. Items are added in the order they
 * were queued.
 */
public class ThrottledChoice extends Choice {

	private Vector pending = new Vector(1);

	public void queueItem(String item) {
		pending.addElement(item);
	}

	@Override
	public Dimension preferredSize() {
		Dimension prefSize = super.preferredSize();
		// Only the width is forced. The height still comes from Choice.
		prefSize.width = 20;
		return prefSize;
	}

	/**
	 * @return whether items are still queued
	 */
	public boolean flushPending() {
		long time = System.currentTimeMillis();
		// Elapsed time is checked before each item, so a non-empty queue always adds at least one.
		// Callers repeat until this returns false.
		while (!pending.isEmpty() && System.currentTimeMillis() - time < 250) {
			super.addItem((String) pending.elementAt(0));
			pending.removeElementAt(0);
		}
		// A fresh one-slot Vector releases the capacity a long queue left behind.
		if (pending.isEmpty())
			pending = new Vector(1);
		return !pending.isEmpty();
	}

	public static String defaultLabel() {
		return LayoutHelper.label(1, -1);
	}

}
