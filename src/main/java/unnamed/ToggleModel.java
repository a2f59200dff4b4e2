/*
 * Turns an ActionButton into a two-state toggle. The model listens to the button's actions and
 * flips its selected flag on each one. On every real change it relabels the button, notifies item
 * listeners, then notifies action listeners with the state's command, and repaints. It is also the
 * button's model, and the ItemSelectable whose selected object is the button's item.
 */
package unnamed;

import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.EventListenerList;

public class ToggleModel implements ItemSelectable, ActionListener {

    private boolean selected;
    private EventListenerList listeners;
    private ActionButton button;
    private String off;
    private String on;
    private String onCommand;
    private String offCommand;
    
    public ToggleModel(
    		ActionButton button,
    		String off, String on,
			String onCommand, String offCommand,
			boolean selected)
    {
        this.button = button;
        this.off = off;
        this.on = on;
        this.onCommand = onCommand;
        this.offCommand = offCommand;
        listeners = new EventListenerList();
        // The field starts false, so setting the opposite first forces a real change and the label
        // is applied even when selected is false; no listeners exist yet, so these events reach
        // nobody.
        setSelected(!selected);
        setSelected(selected);
        this.button.addActionListener(this);
        this.button.setModel(this);
    }

    public void setSelected(boolean selected) {
        if(this.selected == selected) return;
        this.selected = selected;
        
        // A selected toggle shows the off text and an unselected one the on text.
        button.setLabel(0, this.selected ? off : on);
        
        fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, button,
				this.isSelected() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        
        fireActionEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, getCommand()));
        button.repaint();
    }
    
    private final void fireItemEvent(ItemEvent event) {
    	Object listeners[] = this.listeners.getListenerList();
    	// EventListenerList stores [class, listener] pairs, so stepping back by two from the end
    	// notifies the most recently added listener first.
    	for(int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i] != ItemListener.class)
				continue;
			((ItemListener) listeners[i + 1])
					.itemStateChanged(event);
    	}
    }

    public boolean isSelected() {
        return selected;
    }
    
    public String getCommand() {
    	if(isSelected())
            return onCommand;
        return offCommand;
    }

    public void addItemListener(ItemListener listener) {
        listeners.add(ItemListener.class, listener);
    }
    
    public Object[] getSelectedObjects() {
        if(!isSelected()) {
            return null;
        } else {
        	Object items[] = new Object[1];
            items[0] = button.getItem();
            return items;
        }
    }
    
    public void removeItemListener(ItemListener listener) {
        listeners.remove(ItemListener.class, listener);
    }
    
    public void actionPerformed(ActionEvent event) {
        setSelected(!isSelected());
        // Action listeners thus get two events per click: one with the new state's command from
        // setSelected, then this one with a null command.
        fireActionEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, null));
    }

	public void addActionListener(ActionListener listener) {
        listeners.add(ActionListener.class, listener);
    }
    
    private final void fireActionEvent(ActionEvent event) {
        Object listeners[] = this.listeners.getListenerList();
        for(int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i] != ActionListener.class)
				continue;
			((ActionListener) listeners[i + 1])
					.actionPerformed(event);
        }
    }
}
