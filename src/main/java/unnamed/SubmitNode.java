package unnamed;

import java.util.Vector;

/**
 * A text field node whose submitted texts it keeps as entries, each a text and a value, as the
 * server confirms them.
 */
public class SubmitNode extends AutoCompleteNode {
    /**
     * How long after a key release the suggestion request goes out, in nanoseconds.
     */
    public static final long DELAY = 300000000L;

    /**
     * String[] {text, value}, oldest first.
     */
    protected final Vector entries = new Vector();

    public SubmitNode(int y, NodeFactory view, String id, int width, int height, TextFieldComponent field) {
        super(y, view, id, width, height, field);
    }

    public void addEntry(String text, String value) {
        entries.addElement(new String[] {text, value});
        repaint();
    }

    /**
     * The server's echo of a submitted request: its text is kept as an entry if it is not one yet.
     */
    public void applyRequest(ParameterTable request) {
        String text = request.getChild(StringTable.get(31309)).getString(StringTable.get(1555));
        for (int i = 0; i < entries.size(); i++) {
            if (((String[]) entries.elementAt(i))[1].equals(text))
                return;
        }
        addEntry(text, text);
    }

    /**
     * The server's events for this node: their texts become the entries.
     */
    public void applyEvents(Vector events) {
        entries.removeAllElements();
        for (int i = 0; i < events.size(); i++) {
            String text = ((ParameterTable) events.elementAt(i)).getString(StringTable.get(1555));
            entries.addElement(new String[] {text, text});
        }
        repaint();
    }
}
