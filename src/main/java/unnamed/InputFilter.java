package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Refuses an edit that would make the text longer than the maximum (-1 for none) or that brings a
 * character not in the mask (null for any).
 */
public class InputFilter extends DocumentFilter {
    private final int maxLength;
    private final String mask;

    public InputFilter(int maxLength, String mask) {
        this.maxLength = maxLength;
        this.mask = mask;
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
        replace(fb, offset, 0, text, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        if (text == null || accepts(fb.getDocument().getLength() - length, text))
            super.replace(fb, offset, length, text, attrs);
    }

    private boolean accepts(int kept, String text) {
        if (maxLength > -1 && kept + text.length() > maxLength)
            return false;
        for (int i = 0; mask != null && i < text.length(); i++) {
            if (mask.indexOf(text.charAt(i)) < 0)
                return false;
        }
        return true;
    }
}
