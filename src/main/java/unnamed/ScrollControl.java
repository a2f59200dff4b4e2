package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.AdjustmentListener;

/**
 * Scrollbar-like control: an integer value with minimum and maximum, adjustment listeners, and the
 * Component that shows it.
 */
public interface ScrollControl {

	public abstract void setMinimum(int i);

	public abstract void setMaximum(int i);

	public abstract void addAdjustmentListener(
			AdjustmentListener adjustmentlistener);

	public abstract Component getComponent();

	public abstract int getValue();

	public abstract int getMinimum();

	public abstract void setVisible(boolean flag);

	public abstract void setValue(int i);

	public abstract void setBackground(Color color);

	public abstract int getMaximum();

	public abstract void setEnabled(boolean flag);

	public abstract void setBounds(int i, int j, int k, int l);

	public abstract void removeAdjustmentListener(
			AdjustmentListener adjustmentlistener);

	public abstract void reset();
}
