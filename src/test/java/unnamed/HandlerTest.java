/*
 * Attaches a handler to one node of each kind: the node made from a panel's title, a button, a
 * text field, a list, a checkbox, a slider, a menu and the panel itself. Each node is driven by a
 * click, key, press, item or action event on the event thread. The records the server receives are
 * then read in the same order; each must name its node, carry the expected value and echo the int
 * 9 from the extra parameter.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.SuggestionTest.*;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class HandlerTest {

    @Test
    public void eachHandlerSendsTheUserActionOfItsNodeToTheServer() throws Exception {
        ColorParser d = dialog("h1");
        ParameterTable panelDesc = desc("p1", 0, 40, 20);
        panelDesc.setString(s(745), "Title");
        // build returns the panel's nodes: index 1 is the node made from the label Title, and
        // index 0 is the panel itself.
        ViewNode[] panel = build(d, panelDesc);
        ViewNode[] nodes = {panel[1], build(d, desc("b1", 27455, 60, 20))[0],
                build(d, desc("t1", 27583, 80, 20, "hello"))[0], build(d, desc("l1", 27430, 80, 100, "red\nblue"))[0],
                build(d, desc("c1", 27690, 20, 20))[0], build(d, desc("s1", 27671, 256, 20, "", "", "80"))[0],
                build(d, desc("m1", 27597, 80, 20, "", "One", "1", "Two", "2"))[0], panel[0]};
        int[] handlers = {31468, 31495, 31524, 31549, 31599, 31625, 31652, 31689};
        for (int i = 0; i < nodes.length; i++) {
            // A node that is not yet in a view is added to the dialog's view before its handler is
            // attached.
            if (nodes[i].getView() == null)
                d.view.addNode(nodes[i]);
            // Each handler gets the extra parameter with value 9, which every record must echo
            // back.
            ComponentFactory.addComponent(nodes[i], s(handlers[i]), s(5263) + "=9");
        }
        // invokeAndWait runs all the events on the AWT event thread, in order, and they finish
        // before the records are read.
        EventQueue.invokeAndWait(() -> {
            nodes[0].handleClick();
            Component button = ((ComponentNode) nodes[1]).getComponent();
            button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            Component text = ((ComponentNode) nodes[2]).getComponent();
            text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            int line = ViewNode.metrics(ColorParser.createFont(false, false, 12)).getHeight();
            nodes[3].press(5, 2); // above the entries: no entry, nothing sent
            // This y is worked out from the list's height of 100 and the font's line height so
            // that it falls on the entry red, which the expected record confirms.
            nodes[3].press(5, 100 - (line + 6) - line - 1);
            Checkbox box = (Checkbox) ((ComponentNode) nodes[4]).getComponent();
            box.setState(true);
            box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.SELECTED));
            // A press at x 100 on the slider gives the value 100.
            nodes[5].press(100, 10);
            MenuItem two = ((MenuNode) nodes[6]).menu.getItem(1);
            two.dispatchEvent(new ActionEvent(two, ActionEvent.ACTION_PERFORMED, "Two"));
            nodes[7].handleClick();
        });
        String[][] sent = {{"Title", "Title"}, {"b1", s(27474)}, {"t1", "hello"}, {"l1", "red"}, {"c1", "true"},
                {"s1", "100"}, {"m1", "2"}, {"p1", "p1"}};
        // Records are read in the order the events were sent; received skips records of other
        // types.
        for (String[] e : sent) {
            ParameterTable r = Harness.received(s(31309));
            assertEquals(e[0], r.getString(s(4391)));
            assertEquals(e[1], r.getString(s(1555)));
            assertEquals(9, r.getInt(s(31335)));
        }
    }
}
