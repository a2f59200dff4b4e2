package unnamed;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.JTextField;

/**
 * A text field component. It takes the keyboard focus and forwards its key events to a
 * StyledTextField, which holds the text and paints it (paintText). A mask character hides the
 * text; the placeholder shows while the text is empty.
 */
public abstract class TextFieldComponent extends Component {
    private static final long serialVersionUID = 1L;

    final StyledTextField field;
    private final NodeFactory view;
    /**
     * The caret shows, blinking, while the field has the focus and this is not 0.
     */
    public int blinkOn = 1;
    private char mask;
    private String placeholder;
    private boolean painting;
    private boolean blinkScheduled;

    protected TextFieldComponent(String text, NodeFactory view) {
        this.view = view;
        field = new StyledTextField(view.register(this), text, 12, this, new Hashtable(), Color.black, view.dialog) {
            private static final long serialVersionUID = 1L;

            @Override
            public String getText() {
                String text = super.getText();
                return painting && mask != 0 ? String.valueOf(mask).repeat(text.length()) : text;
            }
        };
        addKeyListener(field);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                field.requestFocus();
            }
        });
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                repaint();
            }

            @Override
            public void focusLost(FocusEvent e) {
                repaint();
            }
        });
    }

    public String getText() {
        return field.getText();
    }

    public void setText(String text) {
        field.setText(text);
        repaint();
    }

    public void setMask(char mask) {
        this.mask = mask;
        repaint();
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        repaint();
    }

    /**
     * RIGHT_ALIGNMENT aligns the text right, anything less left.
     */
    public void setAlignmentX(float alignment) {
        field.setHorizontalAlignment(alignment >= RIGHT_ALIGNMENT ? JTextField.RIGHT : JTextField.LEFT);
        repaint();
    }

    public void setEditable(boolean editable) {
        field.setEditable(editable);
    }

    /**
     * Told of Enter, with the text.
     */
    public void setActionListener(ActionListener listener) {
        field.setActionListener(listener);
    }

    @Override
    public void setForeground(Color color) {
        super.setForeground(color);
        field.setForeground(color);
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        field.setBackground(color);
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        field.setFont(font);
        // The field's view is readied for the new font by a paint onto a throwaway image.
        field.paint(new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR).getGraphics());
    }

    /**
     * Mouse presses and drags go on to the field, which places the caret and selects.
     */
    @Override
    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        e.setSource(field);
        field.processMouseEvent(e);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        super.processMouseMotionEvent(e);
        e.setSource(field);
        field.processMouseMotionEvent(e);
    }

    @Override
    public void paint(Graphics g) {
        field.setSize(getSize());
        g.setFont(field.getFont());
        painting = true;
        try {
            field.paintText(g, blinkOn != 0 && hasFocus());
        } finally {
            painting = false;
        }
        if (placeholder != null && field.getText().length() == 0) {
            g.setColor(Color.gray);
            g.drawString(placeholder, 2, g.getFontMetrics().getMaxAscent() + 1);
        }
        if (hasFocus() && !blinkScheduled) {
            blinkScheduled = true;
            view.getContainer().schedule(new DelayedTask(500, () -> {
                blinkScheduled = false;
                repaint();
            }));
        }
    }
}
