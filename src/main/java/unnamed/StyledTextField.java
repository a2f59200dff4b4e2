/*
 * A text field that draws its own background, border, text, blue selection band and blinking caret
 * through paintText into any Graphics a caller passes in. Key events come from another component
 * through the KeyListener methods, are retargeted to this field and run through Swing's normal key
 * handling. The constructor reads styling from a Hashtable via applyAttributes, with readColor and
 * readInt supplying defaults. scrollOffset carries the horizontal scroll from one paintText call
 * to the next. Focus requests go to the context's focus manager under focusId, and each repaint
 * also repaints repaintTarget.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

public class StyledTextField extends JTextField implements KeyListener {

   private static final long serialVersionUID = 1l;
   /**
    * Identifies this field to the context's focus manager in requestFocus, in place of Swing's own
    * focus request.
    */
   private final int focusId;
   /**
    * Repainted after this field on every repaint; may be null.
    */
   private final Component repaintTarget;
   private Color borderColor;
   private String placeholder;
   private ActionListener actionListener;
   private ColorParser context;

   /**
    * Horizontal pixel scroll of the drawn text, kept between paintText calls; clampScroll
    * recomputes it each paint and never leaves it negative.
    */
   private float scrollOffset = 0;

   public StyledTextField(int focusId, String text, int fontSize, Component repaintTarget, Hashtable styles, Color textForeground, ColorParser context) {

      this.focusId = focusId;
      this.repaintTarget = repaintTarget;
      this.context = context;
      setText(text);
      setForeground(textForeground);
      setFont(ColorParser.createFont(false, false, fontSize));
      applyAttributes(styles);
      setEnabled(true);
      setVisible(true);

      getCaret().setVisible(true);
      // Runs Swing's own painting once on a discarded 1x1 image; nothing from it reaches the
      // screen.
      super.paint(new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR).getGraphics());

   }
   
   /**
    * Every key comes from StringTable; a missing or unparsable colour or number falls back to the
    * given default, and a missing placeholder stays null.
    */
   private final void applyAttributes(Hashtable styles) {
      setBackground(readColor(styles, StringTable.get(7372), Color.white));
      borderColor = readColor(styles, StringTable.get(7388), Color.black);
      placeholder = (String) styles.get(StringTable.get(7400));

      String mask = (String) styles.get(StringTable.get(7408));
      int maxLength = readInt(styles, StringTable.get(7421), -1);
      // The default of -1 means no length limit, so a filter is installed only for a limit or a
      // mask; only an AbstractDocument accepts a DocumentFilter, so other documents stay
      // unfiltered.
      if (maxLength > -1 || mask != null) {
         Document d = getDocument();
         if (d instanceof AbstractDocument) {
            ((AbstractDocument) d).setDocumentFilter(new InputFilter(maxLength, mask));
         }
      }


      // Calling equalsIgnoreCase on the table constant means an absent alignment value (null) just
      // yields false.
      if (StringTable.get(7431).equalsIgnoreCase((String) styles.get(StringTable.get(7437)))) {
         setHorizontalAlignment(JTextField.RIGHT);
      }
      
      int w = readInt(styles, StringTable.get(7443), 75);
      // Default height is the font size plus 4, e.g. a 12 pt font gives 16 px.
      int h = readInt(styles, StringTable.get(7449), getFont().getSize() + 4);
      setSize(new Dimension(w, h));
      
      int selAll = readInt(styles, StringTable.get(7456), 0);
      // Only the exact value 1 selects all; any other value or a missing key leaves the selection
      // alone.
      if (selAll == 1) {
         selectAll();
      }
   }
   
   /**
    * Any exception is caught, so a missing key (null has no toString) and a bad colour string both
    * return defaultColour.
    */
   private final Color readColor(Hashtable styles, String key, Color defaultColour) {
      Color color;
      try {
         color = ColorParser.parseColor(styles.get(key).toString());
      } catch (Exception e) {
         color = defaultColour;
      }
      return color;
   }
   
   /**
    * As in readColor, a missing key or text such as "abc" returns defaultValue.
    */
   private final int readInt(Hashtable styles, String key, int defaultValue) {
      int value;
      try {
         value = Integer.parseInt(styles.get(key).toString());
      } catch (Exception e) {
         value = defaultValue;
      }
      return value;
   }
   

   public void setActionListener(ActionListener actionListener) {
      this.actionListener = actionListener;
   }


   /**
    * The millisecond clock divided by 500 changes parity every half second, e.g. 1200 ms gives 2
    * (on) and 1700 ms gives 3 (off); being static, every field blinks in step.
    */
   public static boolean isCursorBlinkOn() {
      return ((System.currentTimeMillis() / 500l) & 1) == 0;
   }

   public String getPlaceholder() {
      return placeholder;
   }
   
   /**
    * Measures with the font metrics of g, not the field's font, so g should carry the field's font
    * for the caret and selection to line up.
    */
   public void paintText(Graphics g, boolean paintCaret) {

      Color foreground = getForeground();
      FontMetrics fontMetrics = g.getFontMetrics();

      int selectionStart = getSelectionStart();
      int selectionEnd = getSelectionEnd();
      // Tells on which side of the selection the caret sits, which decides whether the selected
      // width is added to the caret x.
      boolean caretAtSelectionStart = (selectionStart == getCaretPosition());

      String allText = getText();
      String preSelection = "";
      String postSelection = "";
      String selectedText = "";


      if (selectionStart != -1 && selectionEnd != -1) {
         postSelection = allText.substring(selectionEnd);
         selectedText = allText.substring(selectionStart, selectionEnd);
         preSelection = allText.substring(0, selectionStart);
      } else if (selectionStart != -1) {
         postSelection = allText.substring(selectionEnd);
         preSelection = allText.substring(0, selectionStart);
      } else {
         preSelection = allText;
      }

      Rectangle2D preSelectionBounds = fontMetrics.getStringBounds(preSelection, g);
      Rectangle2D selectedTextBounds = fontMetrics.getStringBounds(selectedText, g);
      Rectangle2D postSelectionBounds = fontMetrics.getStringBounds(postSelection, g);


      // Caret x before scrolling, e.g. pre-selection 40 px and selection 20 px with the caret at
      // the selection's end gives 60.
      float xAfterPreselect = (float) (preSelectionBounds.getWidth() + (caretAtSelectionStart ? 0 : selectedTextBounds.getWidth()));

      Dimension size = getSize();

      if (getBackground() != null) {
         g.setColor(getBackground());
         g.fillRect(0, 0, size.width, size.height);
      }

      if (borderColor != null) {
         g.setColor(borderColor);
         g.drawRect(0, 0, size.width - 1, size.height - 1);
      }


      // Unused width of the field; with right alignment both the text and the caret move right by
      // it, less 6 px.
      float xLeftover = (float) (getWidth() - preSelectionBounds.getWidth() - selectedTextBounds.getWidth() - postSelectionBounds.getWidth());
      boolean rightAlign = getHorizontalAlignment() == JTextField.RIGHT;
      if (rightAlign)
         xAfterPreselect += xLeftover - 6; //Shift by the leftover width, less padding

      //Keep the caret in view
      scrollOffset = clampScroll(scrollOffset, xAfterPreselect, (float) (preSelectionBounds.getWidth() + selectedTextBounds.getWidth() + postSelectionBounds.getWidth()), size.width);

      // Puts the baseline one pixel below the tallest ascent so glyphs are not cut at the top.
      int y = fontMetrics.getMaxAscent() + 1;
      // Text starts 2 px inside the left edge, moved left by the scroll.
      float xLeft = -scrollOffset + 2;
      if (rightAlign)
         xLeft += xLeftover - 6; //Shift by the leftover width, less padding
      g.setColor(foreground);
      g.drawString(preSelection, (int) xLeft, y);
      float xSelected = (float) (xLeft + preSelectionBounds.getWidth());
      g.setColor(Color.blue);
      // Bounds are relative to the baseline with a negative y, so adding y makes the box run from
      // ascent to descent around the selected text.
      Rectangle2D.Double selectionBox = new Rectangle2D.Double(xSelected + selectedTextBounds.getX(), y + selectedTextBounds.getY(), selectedTextBounds.getWidth(), selectedTextBounds.getHeight());
      g.fillRect((int) selectionBox.x, (int) selectionBox.y, (int) selectionBox.width, (int) selectionBox.height);
      g.setColor(Color.white);
      g.drawString(selectedText, (int) xSelected, y);
      float xPostSelected = (float) (xSelected + selectedTextBounds.getWidth());
      g.setColor(foreground);
      g.drawString(postSelection, (int) xPostSelected, y);

      if (paintCaret && isCursorBlinkOn()) {
         g.setColor(foreground);
         int caretBottom = y + 1;
         //Keep the caret clamped to the bounds of the field
         if (caretBottom >= size.height - 3) caretBottom = size.height - 3;
         // Uses the same scroll and 2 px inset as the text, from y 3 down to the clamped bottom.
         g.drawLine((int) (xAfterPreselect - scrollOffset + 2), 3, (int) (xAfterPreselect - scrollOffset + 2), caretBottom);
      }

   }

   /**
    * The caret is kept at least 5 px inside both edges of the field's width, and the view never
    * scrolls past the text end plus 5 px or below 0. Example: caret 200, offset 0,
    * width 100 gives an offset of 200 + 5 - 100 = 105.
    */
   private final float clampScroll(float scrollOffset, float caretX, float totalTextWidth, int fieldWidth) {
      int extraBorder = 5;
      if (scrollOffset > caretX - extraBorder) {
         scrollOffset = caretX - extraBorder;
      } else if (caretX > scrollOffset + fieldWidth - extraBorder) {
         scrollOffset = caretX + extraBorder - fieldWidth;
      }
      // Runs after the caret rule, so at the end of the text this limit wins; the final clamp to 0
      // then wins over both, e.g. text 50 px in a 100 px field gives 50 + 5 - 100 = -45, then 0.
      if (scrollOffset + fieldWidth > totalTextWidth + extraBorder) {
         scrollOffset = totalTextWidth + extraBorder - fieldWidth;
      }

      if (scrollOffset < 0) {
         scrollOffset = 0;
      }
      return scrollOffset;
   }

   /**
    * The event is first processed so the text is already edited when Enter ('\n') fires the action
    * listener with the current text as its command.
    */
   public void keyPressed(KeyEvent e) {
      //Fire the key event on this field .. in doing so it will process the event and update the field accordingly
      e.setSource(this);
      processKeyEvent(e);
      if (e.getKeyChar() == '\n' && actionListener != null) {
         actionListener.actionPerformed(new ActionEvent(this, 0, getText(), e.getWhen(), e.getModifiers()));
      }
      repaint();
   }

   public void keyReleased(KeyEvent e) {
      // Same retargeting as keyPressed, without the action listener.
      e.setSource(this);
      processKeyEvent(e);
      repaint();
   }

   public void keyTyped(KeyEvent e) {
      e.setSource(this);
      processKeyEvent(e);
      repaint();
   }

   @Override
   public void processMouseEvent(MouseEvent e) {
      super.processMouseEvent(e);
   }

   @Override
   public void processMouseMotionEvent(MouseEvent e) {
      super.processMouseMotionEvent(e);
   }

   @Override
   public void repaint() {
      // Also repaints repaintTarget when set, so a key event refreshes both components.
      super.repaint();
      if (repaintTarget != null) repaintTarget.repaint();
   }

   /**
    * Removes the caret and drops the listener, so Enter no longer notifies anyone.
    */
   public void dispose() {
      setCaret(null);
      actionListener = null;
   }

   @Override
   public void requestFocus() {
      // Needs a non-null context; focus goes through the context's focus manager by focusId.
      context.view.getFocusManager().requestFocus(focusId);
   }




}
