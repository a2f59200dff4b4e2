/*
 * A text field node that holds suggestion strings (empty by default) and owns one popup built for
 * it on demand.
 */
package unnamed;

/**
 * A text field node that offers suggestions in a popup under it.
 */
public class AutoCompleteNode extends ComponentNode {
    private SuggestionPopup popup;
    private String[] suggestions = new String[0];

    public AutoCompleteNode(int y, NodeFactory view, String id, int width, int height, TextFieldComponent field) {
        super(y, view, id, width, height, field);
    }

    public SuggestionPopup getPopup() {
        // Created on the first call and reused after that.
        if (popup == null)
            popup = new SuggestionPopup(this);
        return popup;
    }

    public String[] getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(String[] suggestions) {
        this.suggestions = suggestions;
    }
}
