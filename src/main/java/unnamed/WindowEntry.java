/*
 * Bundles one dialog's state: the ColorParser panel and the frame components FrameBuilder builds
 * around it. It also holds timing fields (a deadline, a priority, four one-shot timestamps), plus
 * owner, sink and a state object. Geometry lives in currentBounds, and changes go through
 * setCurrentBounds. That method moves and stretches the frame components by the difference between
 * old and new bounds under a lock on the key string. initialBounds stays as the constructor
 * received it and is what getBounds returns.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Holds information about a single dialog/window.
 */

public class WindowEntry implements DialogWindow {

    final String name;
    final String key;

    /**
     * Internal dialog
     */
    ColorParser panel;

    /**
     * Base components that make up the dialog
     */
    Component[] components;

    private final byte kind;

    /**
     * These values remain constant over the life of the dialog
     */
    private Rectangle initialBounds;
    private final boolean persistent;

    long deadline;
    byte priority;

    /**
     * Current dialog owner and sink
     */
    Owner owner;
    MessageSink sink;

    Object state = MessageSink.sentinelA;
    
    long firstMark;
    long secondMark;
    long thirdMark;
    long fourthMark;
    Rectangle currentBounds;
    public final String label;

    public WindowEntry(
    		String name, String key, ClientApplet applet,
			Owner owner, byte kind,
			Rectangle bounds, boolean persistent,
			MessageSink sink, String label)
    {
	this.name = name;
	this.key = key;
	this.kind = kind;
	initialBounds = bounds;
	this.persistent = persistent;
	setSink(sink);
	setOwner(owner);
	panel = new ColorParser(applet, 50, 200, true, true, false, key);
	panel.setOwner(owner);
	if(owner != null)
	    panel.setTitle(null, owner.getTitle());
	Dimension frameSize = applet.settings.frame.size;
	panel.setBounds(100, 100, frameSize.width, frameSize.height);
	currentBounds = panel.getBounds();
	panel.setVisible(false);
	this.label = label;
	int border = applet.settings.frame.border;
	// With a border of 5, for example, (100, 100, w, h) grows to (95, 95, w + 10, h + 10), the
	// rectangle the frame components are built around.
	currentBounds.grow(border, border);
	components = FrameBuilder.build(StringTable.get(3714), panel,
		  currentBounds, border);
	// Moves the frame from (95, 95) in that example to the origin at frame size, so every
	// component shifts by -95 horizontally and loses 10 in width.
	setCurrentBounds(new Rectangle(frameSize));
	panel.content.addPropertyChangeListener(applet.propertyListener);
    }

    public boolean isPersistent() {
	return persistent;
    }

    public String getKey() {
	return key;
    }

    public Component[] getComponents() {
	return components;
    }

    public ColorParser getPanel() {
        return panel;
    }

    public long getRemainingTime() {
	// Never below 1 ms, even after the deadline has passed.
	return Math.max(deadline - System.currentTimeMillis(), 1);
    }

    public Owner getOwner() {
	return owner;
    }

    /**
     * Relative: milliseconds from now, unlike setDeadline, which takes an absolute timestamp.
     */
    public void setExpiry(long time) {
	deadline = System.currentTimeMillis() + time;
    }

    public void setDeadline(long deadline) {
	this.deadline = deadline;
    }

    public void setPriority(byte priority) {
	this.priority = priority;
    }

    public void setOwner(Owner owner) {
	this.owner = owner;
    }

    public Rectangle getBounds() {
	return initialBounds;
    }

    public void setSink(MessageSink sink) {
	this.sink = sink;
    }

    public MessageSink getSink() {
	return sink;
    }

    public Object getState() {
	return state;
    }

    public Dimension getSize() {
	return currentBounds.getSize();
    }

    public void setCurrentBounds(Rectangle newBounds) {
    // The key string is the lock, so it must be non-null; the constructor and resize both go
    // through here.
    synchronized (key) {
      // first, adjust the position of subcomponents according to the shift (if any)
      currentBounds = adjustComponents(currentBounds, newBounds, getPanel(), components);
      currentBounds = newBounds;
    }
  }
  
  /**
   * Every component moves by the x and y shift and widens by the width change. Those taller than
   * 10 also grow by the height change. Thin ones below the panel's vertical middle instead move
   * down by it, staying at the bottom. Example: growing height by 40 moves a 4-pixel bar at y 300,
   * below a middle of 200, to y 340.
   */
  public static Rectangle adjustComponents(Rectangle oldBounds, Rectangle newBounds, Component panel, Component[] components) {
    Rectangle panelBounds = panel.getBounds();
    int middle = panelBounds.y + (panelBounds.height / 2);
    
    int xShift = newBounds.x - oldBounds.x;
    int yShift = newBounds.y - oldBounds.y;
    int widthShift = newBounds.width - oldBounds.width;
    int heightShift = newBounds.height - oldBounds.height;
           
    for (int i=0;i<components.length;i++) {
      Rectangle bounds = components[i].getBounds();
      // components taller than 10 also stretch vertically; thin ones below the middle move with the bottom edge
      if (bounds.height > 10) {
        shiftComponent(xShift, yShift, widthShift, heightShift, components[i]);
      }
      else if (bounds.y > middle) {
        shiftComponent(xShift, yShift + heightShift, widthShift, 0, components[i]);
      }
      else {
        shiftComponent(xShift, yShift, widthShift, 0, components[i]);
      }
    }
    return newBounds;
  }

  private static void shiftComponent(int xShift, int yShift, int widthShift, int heightShift, Component component) {
    Rectangle bounds = component.getBounds();
    bounds.x += xShift;
    bounds.y += yShift;
    bounds.width += widthShift;
    bounds.height += heightShift;
    component.setBounds(bounds);    
  }  

  /**
   * Resize the window to the specified dimensions.
   */
  public void resize(int newWidth,
                     int newHeight)
  {
    // Position is kept; only width and height change.
    Rectangle newBounds = new Rectangle(currentBounds);
    newBounds.width = newWidth;
    newBounds.height = newHeight;
    setCurrentBounds(newBounds);
  }
  
  public Rectangle getCurrentBounds() {
    return currentBounds;
  }


    public void setPanel(ColorParser panel) {
	this.panel = panel;
    }

	public void setComponents(Component[] components) {
		this.components = components;
	}
	
	/**
	 * Each mark keeps only its first call's time; 0 means unset.
	 */
	public void markFirst() {
		if(firstMark == 0)
			firstMark = System.currentTimeMillis();
	}
	
	public void markSecond() {
		if(secondMark == 0)
			secondMark = System.currentTimeMillis();
	}

	public void markThird() {
		if(thirdMark == 0)
			thirdMark = System.currentTimeMillis();
	}
	
	public void markFourth() {
		if(fourthMark == 0)
			fourthMark = System.currentTimeMillis();
	}
	
	public long elapsedFirstToSecond() {
		// -1 while the first mark has not been set
		if(firstMark == 0)
			return -1;
		return Math.max(secondMark - firstMark, 0);
	}

	/**
	 * Clamped at 0, so an unset fourth mark yields 0 rather than a negative span.
	 */
	public long elapsedThirdToFourth() {
		return Math.max(fourthMark - thirdMark, 0);
	}
	
}
