/*
 * Translates Java 1.1 AWTEvent objects into the older java.awt.Event model. convert switches on
 * the event id and builds one Event per supported kind, returning null for ids it does not handle,
 * for cases that do not apply, and for key events that a KeyFilter accepts or that are lone Shift,
 * Control or Alt. Key codes pass through mapKeyCode, which looks them up in keyCodeMap and
 * otherwise falls back to the typed character.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.List;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

public class AwtEventConverter {
    // Cleared from the modifiers of converted key and mouse events.
    private static final int FILTERED_MODIFIERS = InputEvent.BUTTON1_MASK;

    /**
     * Pairs of a KeyEvent virtual key code and the matching Event key constant, searched in order
     * by mapKeyCode; keys not listed are reported by their character.
     */
    private static final int[][] keyCodeMap = {
            {KeyEvent.VK_HOME, Event.HOME}, {KeyEvent.VK_END, Event.END},
            {KeyEvent.VK_PAGE_UP, Event.PGUP}, {KeyEvent.VK_PAGE_DOWN, Event.PGDN},
            {KeyEvent.VK_UP, Event.UP}, {KeyEvent.VK_DOWN, Event.DOWN},
            {KeyEvent.VK_LEFT, Event.LEFT}, {KeyEvent.VK_RIGHT, Event.RIGHT},
            {KeyEvent.VK_F1, Event.F1}, {KeyEvent.VK_F2, Event.F2},
            {KeyEvent.VK_F3, Event.F3}, {KeyEvent.VK_F4, Event.F4},
            {KeyEvent.VK_F5, Event.F5}, {KeyEvent.VK_F6, Event.F6},
            {KeyEvent.VK_F7, Event.F7}, {KeyEvent.VK_F8, Event.F8},
            {KeyEvent.VK_F9, Event.F9}, {KeyEvent.VK_F10, Event.F10},
            {KeyEvent.VK_F11, Event.F11}, {KeyEvent.VK_F12, Event.F12},
            {KeyEvent.VK_PRINTSCREEN, Event.PRINT_SCREEN}, {KeyEvent.VK_SCROLL_LOCK, Event.SCROLL_LOCK},
            {KeyEvent.VK_CAPS_LOCK, Event.CAPS_LOCK}, {KeyEvent.VK_NUM_LOCK, Event.NUM_LOCK},
            {KeyEvent.VK_PAUSE, Event.PAUSE}, {KeyEvent.VK_INSERT, Event.INSERT}
    };

    /**
     * Same as convert with no key filter, so no key event is dropped by filtering.
     */
    public static Event convert(AWTEvent event) {
        return convert(event, null);
    }

    public static Event convert(AWTEvent event, KeyFilter filter) {
        int eventId = event.getID();
        Object source = event.getSource();

        switch (eventId) {
        // Only Frame and Dialog moves become WINDOW_MOVED with the window location; moves of other
        // components break out and return null.
        case ComponentEvent.COMPONENT_MOVED:
            if ((source instanceof Frame) || (source instanceof Dialog)) {
                Point p = ((Component)source).getLocation();
                return new Event(source, 0L, Event.WINDOW_MOVED, p.x, p.y, 0, 0);
            }
            break;

        case KeyEvent.KEY_PRESSED:
        case KeyEvent.KEY_RELEASED:
            KeyEvent keyEvent = (KeyEvent)event;
            // A filter returning true drops the event, and nothing is produced for it.
            if (filter != null && filter.accept(keyEvent))
                return null;

            // Action keys such as arrows and function keys become KEY_ACTION or
            // KEY_ACTION_RELEASE; other keys keep their id, which numerically equals
            // Event.KEY_PRESS or KEY_RELEASE.
            if (keyEvent.isActionKey())
                eventId = (eventId == KeyEvent.KEY_PRESSED) ? Event.KEY_ACTION : Event.KEY_ACTION_RELEASE;

            // Modifier keys pressed alone produce no event; their state still reaches other key
            // and mouse events through the modifiers.
            switch (keyEvent.getKeyCode()) {
            case KeyEvent.VK_SHIFT:
            case KeyEvent.VK_CONTROL:
            case KeyEvent.VK_ALT:
                return null;
            }

            // Key events carry no position; VK_F5 becomes Event.F5, while the letter a becomes its
            // character.
            return new Event(source, keyEvent.getWhen(), eventId, 0, 0, mapKeyCode(keyEvent),
                             keyEvent.getModifiers() & ~FILTERED_MODIFIERS);

        case MouseEvent.MOUSE_PRESSED:
        case MouseEvent.MOUSE_RELEASED:
        case MouseEvent.MOUSE_MOVED:
        case MouseEvent.MOUSE_ENTERED:
        case MouseEvent.MOUSE_EXITED:
        case MouseEvent.MOUSE_DRAGGED:
            MouseEvent mouseEvent = (MouseEvent)event;
            // Mouse ids equal the old MOUSE_DOWN through MOUSE_DRAG ids, so eventId passes through
            // with the position, and the click count is copied after construction.
            Event convertedEvent = new Event(source, mouseEvent.getWhen(), eventId, mouseEvent.getX(),
                                             mouseEvent.getY(), 0, mouseEvent.getModifiers() & ~FILTERED_MODIFIERS);
            convertedEvent.clickCount = mouseEvent.getClickCount();
            return convertedEvent;

        case AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED:
            AdjustmentEvent adjustment = (AdjustmentEvent)event;
            int adjustEventId;

            // A track drag still in progress maps to SCROLL_ABSOLUTE and its end to SCROLL_END;
            // unknown adjustment types yield null. The new value becomes the Event argument.
            switch (adjustment.getAdjustmentType()) {
            case AdjustmentEvent.TRACK:
                adjustEventId = adjustment.getValueIsAdjusting() ?
                                Event.SCROLL_ABSOLUTE : Event.SCROLL_END;
                break;
            case AdjustmentEvent.UNIT_DECREMENT:
                adjustEventId = Event.SCROLL_LINE_UP;
                break;
            case AdjustmentEvent.UNIT_INCREMENT:
                adjustEventId = Event.SCROLL_LINE_DOWN;
                break;
            case AdjustmentEvent.BLOCK_DECREMENT:
                adjustEventId = Event.SCROLL_PAGE_UP;
                break;
            case AdjustmentEvent.BLOCK_INCREMENT:
                adjustEventId = Event.SCROLL_PAGE_DOWN;
                break;
            default:
                return null;
            }

            return new Event(source, adjustEventId, Integer.valueOf(adjustment.getValue()));

        case ItemEvent.ITEM_STATE_CHANGED:
            ItemEvent item = (ItemEvent)event;
            Object itemArg;
            int itemEventId;

            // A List reports select or deselect with the item; a Choice reports ACTION_EVENT with
            // the item; any other source reports ACTION_EVENT with a Boolean for the selected
            // state.
            if ((source instanceof List)) {
                itemEventId = ((item.getStateChange() == ItemEvent.SELECTED) ?
                               Event.LIST_SELECT : Event.LIST_DESELECT);
                itemArg = item.getItem();
            } else {
                itemEventId = Event.ACTION_EVENT;
                if ((source instanceof Choice))
                    itemArg = item.getItem();
                else
                    itemArg = Boolean.valueOf(item.getStateChange() == ItemEvent.SELECTED);
            }

            return new Event(source, itemEventId, itemArg);

        case ActionEvent.ACTION_PERFORMED:
            ActionEvent action = (ActionEvent)event;
            String actionCommand;

            // Buttons and menu items pass their label as the argument; other sources pass the
            // action command.
            if ((source instanceof Button))
                actionCommand = ((Button)source).getLabel();
            else if ((source instanceof MenuItem))
                actionCommand = ((MenuItem)source).getLabel();
            else
                actionCommand = action.getActionCommand();

            return new Event(source, 0L, eventId, 0, 0, 0, action.getModifiers(), actionCommand);

        // Focus changes carry no argument.
        case FocusEvent.FOCUS_GAINED:
            return new Event(source, Event.GOT_FOCUS, null);

        case FocusEvent.FOCUS_LOST:
            return new Event(source, Event.LOST_FOCUS, null);

        // These window ids equal the old WINDOW_DESTROY, WINDOW_ICONIFY and WINDOW_DEICONIFY
        // values, so eventId is reused unchanged.
        case WindowEvent.WINDOW_CLOSING:
        case WindowEvent.WINDOW_ICONIFIED:
        case WindowEvent.WINDOW_DEICONIFIED:
            return new Event(source, eventId, null);
        }

        return null;
    }

    /**
     * Linear search of keyCodeMap; unmatched codes return the event's key character as the key
     * value.
     */
    private static int mapKeyCode(KeyEvent keyEvent) {
        int code = keyEvent.getKeyCode();

        for (int[] map : keyCodeMap) {
            if (map[0] == code)
                return map[1];
        }

        return keyEvent.getKeyChar();
    }

    /**
     * Lets a caller drop chosen key press and release events before conversion.
     */
    public interface KeyFilter {
        boolean accept(KeyEvent event);
    }
}
