package unnamed;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Maps mouse wheel movements to key events
 */
public class WheelToKeyAdapter implements MouseWheelListener {
	private KeyListener keyListener;

	public WheelToKeyAdapter(KeyListener keyListener) {
		this.keyListener = keyListener;
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		int keyCode;
		int notches = e.getWheelRotation();
		int pressCount;

		if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			keyCode = notches < 0 ? KeyEvent.VK_UP : KeyEvent.VK_DOWN;
			// Units are signed, so the count is made positive; for example, rotation -3 at three
			// units per notch gives -9, sent as nine up presses.
			pressCount = e.getUnitsToScroll();
			if (pressCount < 0)
				pressCount = -pressCount;
		} else {
			// Block scrolling sends one page key per event, however many notches were turned.
			keyCode = notches < 0 ? KeyEvent.VK_PAGE_UP : KeyEvent.VK_PAGE_DOWN;
			pressCount = 1;
		}

		for (int i = 0; i < pressCount; i++) {
			// One key press per scrolled unit, sent with a non-standard event id
			keyListener.keyPressed(new KeyEvent((Component) e.getSource(),
					838383, e.getWhen(), e.getModifiers(),
					keyCode));
		}

		// Consumed so that later listeners checking isConsumed skip this wheel event.
		e.consume();
	}

	/**
	 * Registers the given object to the component.
	 * 
	 * @param component
	 *            the component
	 * @param listener
	 *            the key listener
	 */
	public static void install(Component component, KeyListener listener) {
		component
				.addMouseWheelListener(new WheelToKeyAdapter(listener));
	}

	/**
	 * Returns the underlying key listener.
	 * 
	 * @return the key listener
	 */
	public KeyListener getKeyListener() {
		return keyListener;
	}
}
