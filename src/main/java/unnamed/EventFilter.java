/*
 * Sized event filter: tests whether it accepts an AWTEvent and dispatches it.
 */
package unnamed;

import java.awt.AWTEvent;

public interface EventFilter extends Sized {

	public abstract void dispatchEvent(AWTEvent event);

	public abstract boolean accepts(AWTEvent event);
}
