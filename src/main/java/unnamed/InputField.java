package unnamed;

/**
 * The program's text input field.
 */
public class InputField extends TextFieldComponent {
    private static final long serialVersionUID = 1L;

    public InputField(String text, NodeFactory view) {
        super(text, view);
    }
}
