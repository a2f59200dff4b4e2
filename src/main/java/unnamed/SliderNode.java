package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A slider over the values 0 to 255: a track with evenly spaced ticks, a mark at the default
 * position, a knob at the value, and above it the prefix, the value and the unit. A press on the
 * track of an enabled slider moves the knob there and carries the new value.
 */
public class SliderNode extends ViewNode {
    private final String prefix;
    private final String unit;
    private final float defaultPosition;
    private final int ticks;
    private int value;
    private boolean enabled = true;
    private Color color = Color.blue;

    /**
     * @param defaultPosition where the default value lies, from 0 to 1
     */
    public SliderNode(int y, String id, String prefix, String unit, float defaultPosition, ClientContext container, int ticks) {
        super(y, id, 0, 0);
        this.prefix = prefix;
        this.unit = unit;
        this.defaultPosition = defaultPosition;
        this.ticks = ticks;
    }

    public void setValue(int value) {
        this.value = Math.max(0, Math.min(255, value));
        repaint();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        repaint();
    }

    public void setColor(Color color) {
        this.color = color;
        repaint();
    }

    @Override
    void press(int px, int py) {
        if (!enabled)
            return;
        setValue(px * 255 / Math.max(1, width - 1));
        fireAction(String.valueOf(value));
    }

    @Override
    protected void paint(Graphics g) {
        int track = y + height * 2 / 3;
        g.setColor(enabled ? Color.darkGray : Color.lightGray);
        g.drawLine(x, track, x + width - 1, track);
        for (int i = 0; i < ticks; i++) {
            int tick = x + i * (width - 1) / Math.max(1, ticks - 1);
            g.drawLine(tick, track - 2, tick, track + 2);
        }
        int mark = x + (int) (defaultPosition * (width - 1));
        g.drawLine(mark, track + 3, mark, track + 6);
        g.setColor(enabled ? color : Color.lightGray);
        g.fillRect(x + value * (width - 1) / 255 - 2, track - 4, 5, 9);
        FontMetrics metrics = g.getFontMetrics();
        String label = prefix + value + unit;
        g.drawString(label, x + (width - metrics.stringWidth(label)) / 2, track - 5);
    }
}
