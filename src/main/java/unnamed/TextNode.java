package unnamed;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.AbstractDocument;

/**
 * A text field node with a hint shown while it is empty, and items that it offers in its popup
 * as the text is typed. Enter carries the text, unless the node is multi-line.
 */
public class TextNode extends AutoCompleteNode {
    private final TextFieldComponent field;
    private boolean multiline;
    private Color background;

    public TextNode(int y, String id, NodeFactory view) {
        super(y, view, id, 0, 0, new InputField("", view));
        field = (TextFieldComponent) getComponent();
        field.setActionListener(e -> {
            if (!multiline)
                fireAction(e.getActionCommand());
        });
        field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (getSuggestions().length > 0) {
                    getPopup().setFilter(field.getText());
                    getPopup().showPopup();
                }
            }
        });
    }

    public void setHint(String hint) {
        field.setPlaceholder(hint);
    }

    public void setText(String text) {
        field.setText(text);
    }

    public void setItems(String[] items) {
        setSuggestions(items);
        getPopup().setItems(null, items);
    }

    /**
     * Enter does not carry the text of a multi-line node.
     */
    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    public void setMaxLength(int maxLength) {
        ((AbstractDocument) field.field.getDocument()).setDocumentFilter(new InputFilter(maxLength, null));
    }

    /**
     * Takes effect on apply.
     */
    public void setBackground(Color background) {
        this.background = background;
    }

    public void apply() {
        if (background != null)
            field.setBackground(background);
    }

    public void setColor(Color color) {
        field.setForeground(color);
    }
}
