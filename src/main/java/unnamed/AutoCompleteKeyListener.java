/*
 * Turns key releases in a text field into delayed suggestion requests and, for owners that are
 * SubmitNode instances, into submit requests sent through a ClientContext, then shows the replies.
 * configure or attach must run before keys or messages arrive, since both paths use context and
 * owner. keyReleased refilters the popup and schedules a request when the trimmed text changes;
 * the dispatcher later calls handle, which sends suggestion replies to showSuggestions and submit
 * replies to the SubmitNode owner. lastText and lastCommitted, shared by keyReleased, isIgnored
 * and submit, suppress repeated requests.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class AutoCompleteKeyListener extends KeyAdapter
    implements MessageHandler, NodeBehavior {
    /**
     * Filled lazily by getPopup from an AutoCompleteNode owner when null; may stay null for other
     * owners.
     */
    private SuggestionPopup popup;
    private ClientContext context;
    private ViewNode owner;
    /**
     * Last trimmed text for which a suggestion request was scheduled, or the last submitted text;
     * compared ignoring case to skip repeats.
     */
    private String lastText;
    /**
     * Last submitted text; isIgnored rejects an equal text, ignoring case.
     */
    private String lastCommitted;
    /**
     * Sent as a number in every suggestion request built by keyReleased.
     */
    private int ownerId;
    private boolean submitMode;

    /**
     * Leaves every reference null; configure or attach must be called before the listener receives
     * keys or messages.
     */
    public AutoCompleteKeyListener() {
        lastText = null;
        lastCommitted = null;
    }

    public AutoCompleteKeyListener(SuggestionPopup popup, ClientContext context, ViewNode owner, int ownerId) {
        this();
        configure(popup, context, owner, ownerId);
    }

    /**
     * Can be called again to rebind; popup may be null, in which case getPopup fetches it later
     * from an AutoCompleteNode owner.
     */
    public void configure(SuggestionPopup popup, ClientContext context, ViewNode owner, int ownerId) {
        this.popup = popup;
        this.context = context;
        this.owner = owner;
        this.ownerId = ownerId;
        // submitMode enables submit-on-Enter and the extra message types in register.
        submitMode = owner instanceof SubmitNode;
    }

    /**
     * Returns an empty string, never null, when the owner has no text field component.
     */
    private final String getFieldText() {
        if (owner instanceof ComponentNode) {
            Component c = ((ComponentNode)owner).getComponent();
            if (c instanceof TextFieldComponent)
                return ((TextFieldComponent)c).getText();
        }
        return "";
    }

    /**
     * Does nothing when the owner has no text field component.
     */
    private final void setFieldText(String value) {
        if (owner instanceof ComponentNode) {
            Component c = ((ComponentNode)owner).getComponent();
            if (c instanceof TextFieldComponent)
                ((TextFieldComponent)c).setText(value);

        }
    }

    @Override
    public void keyReleased(KeyEvent e) {

        // The trimmed text feeds the popup filter, the ignore check, submit and the scheduled
        // request alike.
        final String fieldText = getFieldText() != null ? getFieldText().trim() : null;
        // Arrow, Enter and Tab keys leave the popup filter alone; every other key refilters it
        // with the trimmed text.
        switch (e.getKeyCode()) {
            case (KeyEvent.VK_DOWN):
            case (KeyEvent.VK_UP):
                break;

            case (KeyEvent.VK_ENTER):
                break;
            case (KeyEvent.VK_TAB):
                break;
            case (KeyEvent.VK_LEFT):
                break;
            case (KeyEvent.VK_RIGHT):
                break;

            default:
                if (getPopup() != null)
                    getPopup().setFilter(fieldText);
        }

        // In submit mode Enter submits unless isIgnored rejects the text, and no suggestion
        // request is scheduled.
        if (submitMode && (KeyEvent.VK_ENTER == e.getKeyCode())) {
            if (isIgnored(fieldText))
                return;

            submit(fieldText);

        } else if (lastText == null || !fieldText.equalsIgnoreCase(lastText)) {
            // Reached when the text differs from lastText ignoring case, so typing "abc" then
            // "ABC" schedules only once; Enter outside submit mode also lands here.
            context.setCurrentId(owner.getId());
            // The request runs SubmitNode.DELAY after now on the nanosecond clock, and fieldText
            // is captured at key time, so each changed keystroke schedules its own request.
            context.schedule(new AppEvent(ClientApplet.getNanoTime() + SubmitNode.DELAY, owner.getId()) {
                @Override
                public void execute() {
                    ParameterTable command = context.getMessageFactory().createMessage(StringTable.get(31328));

                    // handle accepts a suggestion reply only when this number equals
                    // owner.getId().hashCode(), so this key must hash the same as the owner id for
                    // replies to be shown.
                    command.setNumber(StringTable.get(31319), getKey().hashCode());
                    command.setNumber(StringTable.get(31335), ownerId);
                    command.setString(StringTable.get(31271), fieldText);
                    context.send(command);
                }
            });
            // Recording the text here is what stops the next release with the same text from
            // scheduling again.
            lastText = fieldText;
        }

    }

    public boolean isAcceptable(String text) {
        return !isIgnored(text);
    }

    /**
     * Rejects null, text under three characters after trimming (" ab " trims to 2), any text while
     * the popup is active, and text equal to lastCommitted ignoring case.
     */
    public boolean isIgnored(String text) {
        return (text == null) || (text.trim().length() < 3) || ((getPopup() != null) && getPopup().active) || ((lastCommitted != null) && lastCommitted.equalsIgnoreCase(text));
    }


    /**
     * Sends a request with the current id, the numeric code 2 and one child event holding the
     * owner id and text, then records the text in lastCommitted and lastText, adds it to a
     * SubmitNode owner and clears the field.
     */
    public void submit(String text) {
        context.setCurrentId(owner.getId());

        ParameterTable request = context.getMessageFactory().createMessage(StringTable.get(31245));
        request.setString(StringTable.get(31287), context.getCurrentId());
        request.setInt(StringTable.get(31298), 2);

        // The child is created from the request and then set back on it under the same key.
        ParameterTable event = request.createChild(StringTable.get(31309));
        event.setString(StringTable.get(4391), owner.getId());
        event.setString(StringTable.get(1555), text);
        request.setChild(StringTable.get(31309), event);

        context.send(request);
        lastCommitted = text;
        if (owner instanceof SubmitNode)
            ((SubmitNode)owner).addEntry(text, text);
        lastText = text;
        setFieldText("");
    }

    /**
     * Returns false when the owner is no longer the node its view finds under its id, after
     * unregistering this listener from that view's container; otherwise replies are matched by
     * message type, current id and owner id.
     */
    public boolean handle(Record msg) {
        if (msg instanceof ParameterTable) {
            if ((owner.getView() == null) || (owner.getView().findNode(owner.getId()) != owner)) {
                if (owner.getView() != null)
                    unregister(owner.getView().getContainer(), this);
                return false;
            }

            ParameterTable command = (ParameterTable)msg;
            // Event replies count only with the current id and code 4, and only the first event's
            // owner id is checked before the whole vector goes to a SubmitNode owner.
            if (StringTable.get(31256).equals(msg.getType())) {
                if (command.getString(StringTable.get(31287)).equals(context.getCurrentId()) && (command.getInt(StringTable.get(31298)) == 4)) {
                    Vector events = command.getVector(StringTable.get(31309));
                    Iterator i = events.iterator();
                    if (i.hasNext()) {
                        ParameterTable event = (ParameterTable)i.next();
                        if (event.getString(StringTable.get(4391)).equals(owner.getId())) {
                            if (owner instanceof SubmitNode)
                                ((SubmitNode)owner).applyEvents(events);
                            return true;
                        }
                    }
                }
            } else if (StringTable.get(31245).equals(msg.getType())) {
                // Echoed submit requests are matched by current id and by the owner id inside
                // their child event.
                if (command.getString(StringTable.get(31287)).equals(context.getCurrentId()) &&
                    command.getChild(StringTable.get(31309)).getString(StringTable.get(4391)).equals(owner.getId())) {
                    if (owner instanceof SubmitNode)
                        ((SubmitNode)owner).applyRequest(command);
                    return true;
                }
            } else if (StringTable.get(31238).equals(msg.getType()) &&
                       (command.getNumber(StringTable.get(31319)) == owner.getId().hashCode())) {
                // Suggestion replies are matched by the hashed owner id that keyReleased put in
                // the request.
                showSuggestions(command);
                return true;
            }
        }
        // Records that are not ParameterTable and unmatched messages are reported as unhandled.
        return false;
    }

    /**
     * Copies the string vector into an array, printing each entry with a 1-based index; an absent
     * or empty vector hides the popup.
     */
    private final void showSuggestions(ParameterTable event) {
        Vector array = event.getVector(StringTable.get(31271));
        Vector input = new Vector();
        if (array != null) {
            int index = 0;
            Iterator i = array.iterator();
            while (i.hasNext()) {
                index++;
                String text = (String)i.next();
                System.out.println(StringTable.get(31280) + index + StringTable.get(3149) + text);
                input.add(text);
            }
        }

        if (input.isEmpty()) {
            if (getPopup() != null)
                getPopup().hidePopup();
        } else {
            String[] suggestions = new String[input.size()];

            for (int x = 0; x < input.size(); x++) suggestions[x] = input.get(x).toString();

            // An AutoCompleteNode owner receives the suggestions itself and its popup is shown
            // unfiltered; other owners get them only if a popup exists, filtered by the current
            // field text.
            if (owner instanceof AutoCompleteNode) {
                ((AutoCompleteNode)owner).setSuggestions(suggestions);
                getPopup().setItems(null, suggestions);
                getPopup().showPopup();
            } else if (getPopup() != null) {
                getPopup().setItems(null, suggestions);
                getPopup().setFilter(getFieldText());
                getPopup().showPopup();
            }


        }
    }

    /**
     * Submit mode also listens for submit requests and their event replies. Otherwise only
     * suggestion replies are handled.
     */
    public void register(ClientContext context, MessageHandler handler) {
        if (submitMode)
            context.getDispatcher().addHandler(new Object[]
                           {StringTable.get(31238), StringTable.get(31245), StringTable.get(31256)}, handler);
        else
            context.getDispatcher().addHandler(new Object[]
                           {StringTable.get(31238)}, handler);
    }

    /**
     * Must run with the same submitMode as register so the same type list is removed.
     */
    public void unregister(ClientContext context, MessageHandler handler) {
        if (submitMode)
            context.getDispatcher().removeHandler(new Object[]
                            {StringTable.get(31238), StringTable.get(31245), StringTable.get(31256)}, handler);
        else
            context.getDispatcher().removeHandler(new Object[]
                            {StringTable.get(31238)}, handler);
    }

    /**
     * Only AutoCompleteNode owners are set up: the context is the node's view container and popup
     * is left null for getPopup to fetch.
     */
    public void attach(ViewNode node, String cfg) {
        Map params = ParamParser.parse(cfg);

        owner = node;
        if (owner instanceof AutoCompleteNode) {
            // The config must hold an integer under this key, or parseInt throws. Other node types
            // are neither configured nor registered here.
            configure(null, node.getView().getContainer(), node, Integer.parseInt(params.get(StringTable.get(5263)).toString().trim()));
            Component c = ((ComponentNode)owner).getComponent();
            // The key listener is added only to an InputField component, but the message handler
            // is registered either way.
            if (c instanceof InputField) {
                ((InputField)c).addKeyListener(this);
            }
            register(context, this);
        }
    }

    /**
     * Once non-null the popup is cached and never fetched again.
     */
    public SuggestionPopup getPopup() {
        if ((popup == null) && (owner instanceof AutoCompleteNode)) {
            popup = ((AutoCompleteNode)owner).getPopup();
        }

        return popup;
    }
}
