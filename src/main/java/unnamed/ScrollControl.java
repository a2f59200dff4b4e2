/*
 * Scrollbar-like control: an integer value between a minimum and maximum, adjustment listeners,
 * and the AWT component showing it, with visibility, enabled state, background colour and bounds.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.AdjustmentListener;

public interface ScrollControl {

	public abstract void setMinimum(int minimum);

	public abstract void setMaximum(int maximum);

	public abstract void addAdjustmentListener(
			AdjustmentListener listener);

	public abstract Component getComponent();

	public abstract int getValue();

	public abstract int getMinimum();

	public abstract void setVisible(boolean visible);

	public abstract void setValue(int value);

	public abstract void setBackground(Color color);

	public abstract int getMaximum();

	public abstract void setEnabled(boolean enabled);

	public abstract void setBounds(int x, int y, int width, int height);

	public abstract void removeAdjustmentListener(
			AdjustmentListener listener);

	public abstract void reset();
}
