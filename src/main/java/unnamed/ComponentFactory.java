/*
 * Builds the view nodes for one described component from a ParameterTable. It reads a position, a
 * size, a type byte, a text list, a sorted list of flag bytes and a key/value attribute table,
 * then creates the component node plus an optional label and an optional image node.
 * buildComponentsNamed drives the work: it chooses between an inline layout and a separate-label
 * layout, calls buildLabel and createComponent, and then places the image relative to the label
 * and component. Nodes are positioned by centre points that centerOfBounds computes from a left,
 * top, width and height. Toggle nodes that share a group name share one ToggleGroup kept in the
 * caller's cache Hashtable, and addComponent attaches handlers that registerHandlers put into
 * ClassRegistry.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class ComponentFactory {
    /**
     * Shared zero-length arrays that toStringArray and sortedBytes return for null or empty
     * vectors, so callers always get a non-null array and can rely on its length.
     */
    private static final String[] emptyStrings = new String[0];
    private static final byte[] emptyBytes = new byte[0];

    static {
        // Runs once when the class is initialized, so all handler keys are registered in
        // ClassRegistry before any static method of this class executes, addComponent included.
        registerHandlers();
    }

    /**
     * Convenience entry that reads the component name from src and allows inline layout by passing
     * disableInline as false.
     */
    public static ViewNode[] buildComponents(ParameterTable src, CachedImage image, int labelOffset, int defaultTextSize, int extraOffset, NodeFactory nodeFactory, int imageX, Hashtable cache) {
        return buildComponentsNamed(src.getString(StringTable.get(4391)), src, image, labelOffset, defaultTextSize, extraOffset, nodeFactory, imageX, cache, false);
    }

    /**
     * Returns a three-slot array of component, label and image nodes. src must contain the checked
     * key, or a RuntimeException is thrown before anything is built. The cache table is written to
     * when toggle nodes join named groups.
     */
    public static ViewNode[] buildComponentsNamed(String name, ParameterTable src, CachedImage image, int labelOffset, int defaultTextSize, int extraOffset, NodeFactory nodeFactory, int imageX, Hashtable cache, boolean disableInline) {
        if (!src.has(StringTable.get(31972))) {
            throw new RuntimeException(StringTable.get(31984));
        }

        // Geometry is stored as shorts in nested tables and widened into AWT Point and Dimension
        // objects.
        Point point = readPoint(src.getTable(StringTable.get(32005)));
        Dimension dimension = readDimension(src.getTable(StringTable.get(32014)));
        byte type = src.getByte(StringTable.get(27329));
        String[] texts = toStringArray(src.getVector(StringTable.get(32024)));
        // Sorted once here so every later flag test can use Arrays.binarySearch, which requires
        // ascending order.
        byte[] flags = sortedBytes(src.getVector(StringTable.get(27175)));
        Hashtable attrs = parseAttributes(src.getTable(StringTable.get(23806)));
        String labelText = src.getString(StringTable.get(745));
        int fontSize = src.getTable(StringTable.get(32032)).getInt(StringTable.get(3851));
        // Default gap of 2 between label and component. An attribute can override it with a
        // decimal string that is trimmed before parsing, so " 5 " gives 5.
        int lblGap = 2;
        if (attrs.containsKey(StringTable.get(32047))) {
            lblGap = Integer.parseInt(attrs.get(StringTable.get(32047)).toString().trim());
        }

        // If the flag lookup throws, containsByte returns its fallback (false here), so the
        // component is not treated as inline. Passing disableInline forces the separate
        // component-and-label layout.
        boolean inlineComponent = !disableInline && containsByte(flags, src, StringTable.get(27175), StringTable.get(32068), false);
        // Only evaluated for the non-inline layout. An inline component keeps this false, which
        // means no image node is made and the label offset is 0.
        boolean placeLabelRight = false;
        if (!inlineComponent) {
            placeLabelRight = Arrays.binarySearch(flags, src.getByteOf(StringTable.get(27175), StringTable.get(32074)).byteValue()) >= 0;
        }

        LabelNode labelNode = null;
        ViewNode imageNode = null;
        // The image node is only created when an image is supplied and the flag is set. Its y of
        // point.y - 1 is provisional, because setPosition replaces it below. The attribute moves
        // imageX to point.x plus its value (point.x 100 with "12" gives 112), and this updated
        // imageX is also the baseX given to buildLabel.
        if (image != null && placeLabelRight) {
            imageNode = new ImageNode(point.y - 1, image, null, null, null);
            Object leftObj = attrs.get(StringTable.get(32090));
            if (leftObj != null) {
                imageX = Integer.parseInt(leftObj.toString().trim()) + point.x;
            }
        }

        if (!inlineComponent) {
            // The caller's labelOffset applies only with the flag found above, otherwise the label
            // is placed with offset 0. Label text may be null, in which case labelNode stays null.
            labelNode = buildLabel(src, imageX, point, dimension, flags, labelText, (short) fontSize, !placeLabelRight ? 0 : labelOffset, attrs, lblGap);
        }

        ViewNode compNode = createComponent(name, point, dimension, type, texts, flags, attrs, src, defaultTextSize, extraOffset, nodeFactory, cache);
        if (imageNode != null) {
            // Three vertical cases for the image. The first uses the same flag that places the
            // label above the component, the second the one that places it below, and otherwise
            // the image is centred on the component's height (point.y 50, height 20, image height
            // 16 gives top 52).
            int imageTop = 0;
            if (Arrays.binarySearch(flags, src.getByteOf(StringTable.get(27175), StringTable.get(31903)).byteValue()) > -1) {
                imageTop = point.y + imageNode.getHeight() / 2 - (labelNode == null ? 0 : labelNode.getHeight()) - lblGap;
            } else if (Arrays.binarySearch(flags, src.getByteOf(StringTable.get(27175), StringTable.get(31939)).byteValue()) > -1) {
                imageTop = point.y + imageNode.getHeight() / 2 + dimension.height + lblGap;
            } else {
                imageTop = point.y + (dimension.height - imageNode.getHeight()) / 2;
            }

            // imageX is treated as the left edge and converted to the centre point that
            // setPosition expects.
            imageNode.setPosition(centerOfBounds(imageX, imageTop, imageNode.getWidth(), imageNode.getHeight()));
        }

        // component, label (or the component itself when inline), image
        ViewNode[] result;
        // The array always has length 3. Slot 0 is null when inline, slot 1 is null when no label
        // was built, and slot 2 is null without an image node.
        result = new ViewNode[3];
        result[0] = inlineComponent ? null : compNode;
        result[1] = inlineComponent ? compNode : labelNode;
        result[2] = imageNode;
        return result;
    }

    /**
     * Returns null when text is null. Otherwise it builds a label and chooses one of four
     * placements from the flags, checked in order: above, right, below, then the default on the
     * left side.
     */
    private static LabelNode buildLabel(ParameterTable src, int baseX, Point point, Dimension dimension, byte[] flags, String text, short fontSize, int offsetX, Hashtable attrs, int lblGap) {
        if (text == null) {
            return null;
        }

        Color labelColor = Color.black;
        // The colour attribute is parsed as hexadecimal RGB, so "FF0000" yields red. Without it
        // the label is black.
        if (attrs.containsKey(StringTable.get(31894))) {
            int colorValue = Integer.parseInt(attrs.get(StringTable.get(31894)).toString(), 16);
            labelColor = new Color(colorValue);
        }

        // The y passed to the constructor is provisional, because setPosition at the end replaces
        // the position. Alignment bits come from computeAlignFlags.
        LabelNode labelNode = new LabelNode(point.y - 2, text, fontSize, computeAlignFlags(src, flags), labelColor);
        Center center = null;
        // Label above: its top is point.y minus its height minus the gap. A positive offset is
        // measured from baseX, while zero or a negative one is measured from point.x.
        if (Arrays.binarySearch(flags, src.getByteOf(StringTable.get(27175), StringTable.get(31903)).byteValue()) > -1) {
            int centerX = offsetX > 0 ? baseX + offsetX : point.x + offsetX;
            center = centerOfBounds(centerX, point.y - labelNode.getHeight() - lblGap, labelNode.getWidth(), labelNode.getHeight());
        } else if (Arrays.binarySearch(flags, src.getByteOf(StringTable.get(27175), StringTable.get(31920)).byteValue()) > -1) {
            // Label to the right: its left edge sits at the component's right edge and it is
            // centred vertically on the component.
            center = centerOfBounds(point.x + dimension.width, point.y + (dimension.height - labelNode.getHeight()) / 2, labelNode.getWidth(), labelNode.getHeight());
        } else if (Arrays.binarySearch(flags, src.getByteOf(StringTable.get(27175), StringTable.get(31939)).byteValue()) > -1) {
            // Label below: its top is the gap below the component's bottom edge, with the same
            // horizontal rule as the above case.
            int centerX = offsetX > 0 ? baseX + offsetX : point.x + offsetX;
            center = centerOfBounds(centerX, point.y + dimension.height + lblGap, labelNode.getWidth(), labelNode.getHeight());
        } else {
            // Default placement from baseX plus the offset, centred vertically. With point.y 50,
            // height 20 and label height 10 the top is 55.
            center = centerOfBounds(baseX + offsetX, point.y + (dimension.height - labelNode.getHeight()) / 2, labelNode.getWidth(), labelNode.getHeight());
        }

        // The attribute overrides only the horizontal centre, making the label's left edge point.x
        // plus its value. point.x 100, value 8 and width 40 give a centre x of 128.
        Object leftObj = attrs.get(StringTable.get(31959));
        if (leftObj != null) {
            int l = Integer.parseInt(leftObj.toString().trim());
            center.x = point.x + l + labelNode.getWidth() / 2;
        }

        labelNode.setPosition(center);
        return labelNode;
    }

    public static Center centerOf(Point point, Dimension dimension) {
        return centerOfBounds(point.x, point.y, dimension.width, dimension.height);
    }

    /**
     * Integer division truncates: (10, 20, 31, 15) gives a centre of (25, 27). A height of -1 adds
     * 0, since -1 / 2 is 0 in Java.
     */
    public static Center centerOfBounds(int left, int top, int width, int height) {
        return new Center(left + width / 2, top + height / 2);
    }

    /**
     * ORs bit 1 for one flag constant and bit 2 for another, giving 3 when both are present. The
     * continue means an entry matching the first constant is never tested against the second.
     */
    private static int computeAlignFlags(ParameterTable src, byte[] flags) {
        int result = 0;
        for (int i = 0; i < flags.length; ++i) {
            if (flags[i] == src.getByteOf(StringTable.get(27175), StringTable.get(31872)).byteValue()) {
                result |= 1;
                continue;
            }
            if (flags[i] == src.getByteOf(StringTable.get(27175), StringTable.get(31882)).byteValue()) {
                result |= 2;
            }
        }

        return result;
    }

    /**
     * Maps nine string keys to handler objects. addComponent later asks ClassRegistry for an
     * instance by one of these keys.
     */
    private static void registerHandlers() {
        ClassRegistry.register(StringTable.get(31468), new LabelHandler());
        ClassRegistry.register(StringTable.get(31495), new ButtonHandler());
        ClassRegistry.register(StringTable.get(31524), new TextHandler());
        ClassRegistry.register(StringTable.get(31549), new ListHandler());
        ClassRegistry.register(StringTable.get(31576), new AutoCompleteKeyListener());
        ClassRegistry.register(StringTable.get(31599), new CheckHandler());
        ClassRegistry.register(StringTable.get(31625), new SliderHandler());
        ClassRegistry.register(StringTable.get(31652), new MenuHandler());
        ClassRegistry.register(StringTable.get(31689), new PanelHandler());
    }

    /**
     * Dispatches on the type byte by comparing it with per-type constants from src. Each branch
     * sets resultNode, and an unmatched type falls through to a PanelNode. The node is then
     * centred on the given bounds unless a branch cleared addingAlignment.
     */
    private static ViewNode createComponent(String name, Point point, Dimension dimension, byte type, String[] texts, byte[] flags, Hashtable attrs, ParameterTable src, int defaultTextSize, int extraOffset, NodeFactory nodeFactory, Hashtable cache) {
        boolean addingAlignment = true;
        ClientContext container = nodeFactory.getContainer();

        ViewNode resultNode = null;
        int y = point.y;
        int width = dimension.width;
        int height = dimension.height;
        // One size value that each type uses differently: list blink, choice spacing, text max
        // length, menu layer or font size. It comes from a decimal attribute when present.
        int textSize = attrs.containsKey(StringTable.get(27166)) ? Integer.parseInt(attrs.get(StringTable.get(27166)).toString().trim()) : defaultTextSize;
        boolean addOnCreate = true;
        // Inverted test: the background colour is used only when this flag is absent.
        boolean useBackground = Arrays.binarySearch(flags, src.getByteOf(StringTable.get(27175), StringTable.get(27192)).byteValue()) < 0;
        boolean sliderDisabled = Arrays.binarySearch(flags, src.getByteOf(StringTable.get(27175), StringTable.get(27221)).byteValue()) >= 0;
        boolean noWrap = Arrays.binarySearch(flags, src.getByteOf(StringTable.get(27175), StringTable.get(27230)).byteValue()) >= 0;
        boolean wrapMenu = Arrays.binarySearch(flags, src.getByteOf(StringTable.get(27175), StringTable.get(27248)).byteValue()) >= 0;
        Color backgroundColor;
        // Background is a hexadecimal attribute, defaulting to a pale yellow (253, 255, 215).
        if (attrs.containsKey(StringTable.get(27271))) {
            backgroundColor = new Color(Integer.parseInt(attrs.get(StringTable.get(27271)).toString(), 16));
        } else {
            backgroundColor = new Color(253, 255, 215);
        }

        Color foregroundColor = null;
        Color highlightColor = null;
        Integer fontSizeObj = null;
        boolean editable = false;
        if (attrs.containsKey(StringTable.get(27279))) {
            foregroundColor = new Color(Integer.parseInt(attrs.get(StringTable.get(27279)).toString(), 16));
        }

        if (attrs.containsKey(StringTable.get(27287))) {
            highlightColor = new Color(Integer.parseInt(attrs.get(StringTable.get(27287)).toString(), 16));
        }

        if (attrs.containsKey(StringTable.get(27295))) {
            fontSizeObj = new Integer(Integer.parseInt(attrs.get(StringTable.get(27295)).toString()));
        }

        // editable becomes true if any of three checks holds: its own flag, the presence of the
        // same-named attribute with any value, or the flag that also sets wrapMenu. Only the
        // choice branch reads it.
        editable = containsByte(flags, src, StringTable.get(27175), StringTable.get(27306), false);
        if (!editable) {
            editable = attrs.containsKey(StringTable.get(27306));
        }

        if (!editable) {
            editable = containsByte(flags, src, StringTable.get(27175), StringTable.get(27248), false);
        }

        // Read only by the choice branch, where it switches texts to display/value pairs.
        boolean pairedChoices = Arrays.binarySearch(flags, src.getByteOf(StringTable.get(27175), StringTable.get(27319)).byteValue()) > -1;
        if (type == src.getByteOf(StringTable.get(27329), StringTable.get(27346)).byteValue()) {
            // A blank name is replaced by a time-based one, because the text field is looked up
            // again by name below.
            if (name == null || AppletHost.isNullOrEmpty(name.trim())) {
                name = StringTable.get(27356) + System.currentTimeMillis();
            }

            boolean masked = Arrays.binarySearch(flags, src.getByteOf(StringTable.get(27175), StringTable.get(27360)).byteValue()) > -1;
            boolean readOnly = Arrays.binarySearch(flags, src.getByteOf(StringTable.get(27175), StringTable.get(27374)).byteValue()) > -1;
            boolean autoSelect = Arrays.binarySearch(flags, src.getByteOf(StringTable.get(27175), StringTable.get(27383)).byteValue()) > -1;
            String initialText = texts.length > 0 && texts[0] != null ? texts[0] : "";
            // The text field is registered with nodeFactory under name. The raw point passed here
            // is later replaced by the centred position at the end of this method.
            TextFieldComponent textField = nodeFactory.createTextField(y, name, initialText, textSize, dimension.width, dimension.height, new Center(point.x, point.y), false, readOnly, autoSelect, addOnCreate);
            if (masked) {
                textField.setMask('*');
            }

            // The right-alignment flag is tested first, so it wins when both alignment flags are
            // set.
            if (Arrays.binarySearch(flags, src.getByteOf(StringTable.get(27175), StringTable.get(27394)).byteValue()) > -1) {
                textField.setAlignmentX(Component.RIGHT_ALIGNMENT);
            } else if (Arrays.binarySearch(flags, src.getByteOf(StringTable.get(27175), StringTable.get(27409)).byteValue()) > -1) {
                textField.setAlignmentX(Component.LEFT_ALIGNMENT);
            }

            textField.setForeground(Color.black);
            if (foregroundColor != null) {
                textField.setForeground(foregroundColor);
            }

            if (attrs.containsKey(StringTable.get(27423))) {
                textField.setPlaceholder(attrs.get(StringTable.get(27423)).toString());
            }

            // The node is fetched back by name and cast to ComponentNode. The second colour is the
            // background only when useBackground is true, otherwise null.
            resultNode = nodeFactory.findNode(name);
            ComponentNode cn = (ComponentNode) resultNode;
            cn.setActive(true);
            if (useBackground) {
                cn.setColors(Color.white, backgroundColor, new Color(133, 150, 174));
            } else {
                cn.setColors(Color.white, null, new Color(133, 150, 174));
            }
        } else if (type == src.getByteOf(StringTable.get(27329), StringTable.get(27430)).byteValue()) {
            ListNode listNode = new ListNode(y, container, nodeFactory, name, width, height);
            listNode.setEditable(true);
            // textSize is written straight into the core's blinkOn field for this type.
            listNode.getCore().blinkOn = textSize;
            if (texts.length > 0 && texts[0] != null) {
                listNode.setText(texts[0]);
            }

            if (foregroundColor != null) {
                listNode.setColor(foregroundColor);
            }

            if (fontSizeObj != null) {
                listNode.setFontSize(fontSizeObj.intValue());
            }

            if (highlightColor != null) {
                listNode.setBackground(highlightColor);
            } else {
                // Red is the default when no highlight attribute is given.
                listNode.setBackground(Color.red);
            }

            if (noWrap) {
                listNode.setWrap(false);
            }

            // A height of -1 means the list positions, lays out and shows itself now. Clearing
            // addingAlignment stops the final setPosition from running a second time.
            if (height == -1) {
                addingAlignment = false;
                listNode.setPosition(centerOf(point, dimension));
                listNode.layout();
                listNode.setVisible(true);
            }

            resultNode = listNode;
        } else if (type == src.getByteOf(StringTable.get(27329), StringTable.get(27440)).byteValue()) {
            // A plain input field wrapped in a ComponentNode, whose font size is textSize.
            InputField inputField = new InputField("", nodeFactory);
            resultNode = new ComponentNode(y, nodeFactory, name, width, height, inputField);

            if (texts.length > 0 && texts[0] != null) {
                inputField.setText(texts[0]);
            }

            inputField.setForeground(Color.black);
            inputField.setFont(ColorParser.createFont(false, false, textSize));
            if (foregroundColor != null) {
                inputField.setForeground(foregroundColor);
            }
        } else if (type == src.getByteOf(StringTable.get(27329), StringTable.get(27449)).byteValue()) {
            // texts[0] names the image, with a fixed StringTable key as fallback, and texts[1]
            // names an optional alternate image.
            CachedImage image;
            if (texts.length > 0 && texts[0] != null) {
                image = container.getImage(texts[0]);
            } else {
                image = container.getImage(StringTable.get(453));
            }

            CachedImage alternateImage;
            if (texts.length > 1 && texts[1] != null) {
                alternateImage = container.getImage(texts[1]);
            } else {
                alternateImage = null;
            }

            resultNode = new ImageNode(y, image, alternateImage, null, null);
        } else if (type == src.getByteOf(StringTable.get(27329), StringTable.get(27455)).byteValue()) {
            // container must be an AppletHost for this type, or the cast throws
            // ClassCastException.
            AppletHost mainHost = (AppletHost) container;
            DisplayHandler handler = new DisplayHandler(mainHost, "", Color.white, Color.black, Color.black, Color.black);
            handler.enabledFlag = false;
            handler.setColors(null, null);
            handler.setBorder(false);
            resultNode = new ComponentNode(y, nodeFactory, name, width, height, handler);
            handler.build();
            // The toggle starts selected only when texts[0] equals the same constant ToggleModel
            // receives as its first state value.
            boolean selected = texts.length > 0 && texts[0].equals(StringTable.get(8711));
            String prefix = (String) attrs.get(StringTable.get(27464));
            // Without a prefix attribute fixed keys are used. With one, both keys are built from
            // the prefix and registered as handler params.
            String firstKey = prefix == null ? StringTable.get(27474) : prefix + StringTable.get(27497);
            String secondKey = prefix == null ? StringTable.get(27504) : prefix + StringTable.get(27527);
            if (prefix != null) {
                handler.addParam(firstKey, prefix + StringTable.get(27534));
                handler.addParam(secondKey, prefix + StringTable.get(27547));
            }

            ToggleModel toggleModel = new ToggleModel(handler, firstKey, secondKey, StringTable.get(8711), StringTable.get(3625), selected);
            String groupName = attrs.containsKey(StringTable.get(27560)) ? attrs.get(StringTable.get(27560)).toString() : null;
            if (groupName != null) {
                // The first toggle with a given group name creates its ToggleGroup in cache, and
                // later ones join it, so cache must persist across calls for grouping to span
                // components.
                if (!cache.containsKey(groupName)) {
                    cache.put(groupName, new ToggleGroup());
                }

                ((ToggleGroup) cache.get(groupName)).add(toggleModel);
            }

            handler.setVisible(true);
            // Clicks are forwarded to the ComponentNode wrapping this handler.
            handler.setClickHandler(new ClickHandler(resultNode));
            handler.setContainer(nodeFactory);
        } else if (type == src.getByteOf(StringTable.get(27329), StringTable.get(27568)).byteValue()) {
            // texts[0] holds the selected index as a decimal string and the remaining texts hold
            // the options.
            int selectedIndex = Integer.parseInt(texts[0].trim());
            String[] choices = null;
            String[] choiceValues = null;

            if (pairedChoices) {
                // Paired mode reads (n-1)/2 pairs from index 1. Six texts give 2 pairs at indices
                // 1–2 and 3–4, and index 5 is ignored.
                int pairCount = (texts.length - 1) / 2;
                choices = new String[pairCount];
                choiceValues = new String[pairCount];

                for (int i = 0; i < pairCount; ++i) {
                    String option = texts[(i << 1) + 1];
                    // Empty display entries, or ones equal to the StringTable constant, become
                    // null.
                    if (option == null || option.length() < 1 || StringTable.get(453).equals(option)) {
                        option = null;
                    }

                    choices[i] = option;
                    choiceValues[i] = texts[(i << 1) + 2];
                }
            } else {
                // Unpaired mode copies every text after index 0 as a value and leaves choices
                // null.
                choiceValues = new String[texts.length - 1];

                for (int i = 1; i < texts.length; ++i) {
                    choiceValues[i - 1] = texts[i];
                }
            }

            ChoiceNode choiceNode = new ChoiceNode(name, y, selectedIndex, choiceValues, choices, container);
            choiceNode.setWidth(width);
            choiceNode.setHeight(height);
            choiceNode.setSpacing(textSize);
            choiceNode.setEditable(editable);
            choiceNode.setColor(backgroundColor);
            resultNode = choiceNode;
        } else if (type == src.getByteOf(StringTable.get(27329), StringTable.get(27583)).byteValue()) {
            // texts[0] is the text, texts[1] the hint, and the rest are items, so five texts give
            // three items.
            String text = texts[0] == null ? "" : texts[0];
            String hint = texts.length > 1 ? texts[1] : null;
            String[] items = texts.length > 2 ? new String[texts.length - 2] : new String[0];

            for (int i = 2; i < texts.length; ++i) {
                items[i - 2] = texts[i];
            }

            TextNode textNode = new TextNode(y, name, nodeFactory);
            textNode.setHint(hint);
            textNode.setText(text);
            textNode.setItems(items);
            textNode.setMultiline(false);
            textNode.setMaxLength(textSize);
            textNode.setWidth(width);
            textNode.setHeight(height);
            if (useBackground) {
                textNode.setBackground(backgroundColor);
                // apply is only called after a background is set.
                textNode.apply();
            }

            if (foregroundColor != null) {
                textNode.setColor(foregroundColor);
            }

            resultNode = textNode;
        } else if (type == src.getByteOf(StringTable.get(27329), StringTable.get(27597)).byteValue()) {
            String title = texts.length > 0 && texts[0] != null ? texts[0] : "";
            MenuNode menuNode = new MenuNode(y, name, nodeFactory, container);
            menuNode.setTitle(title);

            // Texts from index 1 onward are consumed two at a time as option arguments, and an odd
            // trailing entry is dropped.
            for (int i = 1; texts.length > i + 1; i += 2) {
                menuNode.addOption(texts[i], texts[i + 1]);
            }

            if (useBackground) {
                menuNode.setColor(backgroundColor);
            }

            if (foregroundColor != null) {
                menuNode.setForeground(foregroundColor);
            }

            Object tooltip = attrs.get(StringTable.get(27615));
            if (tooltip != null) {
                menuNode.setTooltip(tooltip.toString());
            }

            if (attrs.containsKey(StringTable.get(27423))) {
                menuNode.getHelper().setText(attrs.get(StringTable.get(27423)).toString());
            }

            menuNode.setWrap(wrapMenu);
            menuNode.setLayer(textSize);
            menuNode.setWidth(width);
            menuNode.setHeight(height);
            resultNode = menuNode;
        } else if (type == src.getByteOf(StringTable.get(27329), StringTable.get(27626)).byteValue()) {
            // Placeholder node with empty text.
            resultNode = new LabelNode(0, "", 1, 0);
        } else if (type == src.getByteOf(StringTable.get(27329), StringTable.get(27632)).byteValue()) {
            String text = texts[0];
            String caption = texts.length > 1 ? texts[1] : null;
            String backgroundRes = texts.length > 2 ? texts[2] : null;
            // The second resource is only read when a first one exists. An absent resource falls
            // back to a fixed key, and one starting with the StringTable constant becomes null.
            String normalRes = backgroundRes == null ? null : texts.length > 3 ? texts[3] : null;

            TextBoxNode textBoxNode = new TextBoxNode(y, name, backgroundRes == null ? StringTable.get(27639) : (backgroundRes.startsWith(StringTable.get(453)) ? null : backgroundRes), normalRes == null ? StringTable.get(27652) : (normalRes.startsWith(StringTable.get(453)) ? null : normalRes), height, 2, text, textSize, Color.white, Color.black, caption);
            textBoxNode.setWidth(width);
            textBoxNode.setHeight(height);
            if (foregroundColor != null) {
                textBoxNode.setForeground(foregroundColor);
            }

            if (fontSizeObj != null) {
                textBoxNode.setFontSize(fontSizeObj.intValue());
            }

            resultNode = textBoxNode;
        } else if (type == src.getByteOf(StringTable.get(27329), StringTable.get(27671)).byteValue()) {
            String prefix = texts[0];
            String sliderType = texts[1];
            // texts[2] is a hexadecimal byte scaled to 0..1, so "80" gives about 0.502 and "FF"
            // gives 1.0.
            float value = Integer.parseInt(texts[2], 16) / 255.0F;
            SliderNode sliderNode = new SliderNode(y, name, prefix, sliderType, value, container, 4);
            sliderNode.setWidth(width);
            sliderNode.setHeight(height);
            sliderNode.setEnabled(!sliderDisabled);
            // The value attribute is decimal, with 134 used when it is absent.
            if (attrs.containsKey(StringTable.get(27678))) {
                sliderNode.setValue(Integer.parseInt(attrs.get(StringTable.get(27678)).toString().trim()));
            } else {
                sliderNode.setValue(134);
            }

            if (foregroundColor != null) {
                sliderNode.setColor(foregroundColor);
            }

            resultNode = sliderNode;
        } else if (isTypeMatch(src, StringTable.get(27329), StringTable.get(27690), type)) {
            CheckNode checkNode = new CheckNode(y, name, container);
            checkNode.setSelected(false);
            if (width > 0) {
                checkNode.setWidth(width);
            }

            resultNode = checkNode;
        } else {
            // Fallback panel with a random RGB colour from 0 to 16777214, different on each call.
            resultNode = new PanelNode(y, name, new Color((int) (Math.random() * 16777215.0D)), dimension.width, dimension.height);
        }

        if (addingAlignment) {
            resultNode.setPosition(centerOf(point, dimension));
        }

        return resultNode;
    }

    /**
     * Returns false on any exception from the lookup instead of propagating it.
     */
    private static boolean isTypeMatch(ParameterTable src, String key, String value, byte type) {
        try {
            return type == src.getByteOf(key, value).byteValue();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns fallback when the constant lookup throws, otherwise whether the looked-up byte is in
     * the sorted flags.
     */
    private static boolean containsByte(byte[] flags, ParameterTable src, String key, String constant, boolean fallback) {
        try {
            return Arrays.binarySearch(flags, src.getByteOf(key, constant).byteValue()) >= 0;
        } catch (Exception ex) {
            return fallback;
        }
    }

    /**
     * Creates a fresh handler by key and attaches it with value. A RuntimeException, including a
     * ClassCastException when the registered class is not a ComponentHandler, is printed and
     * swallowed, leaving the component without a handler.
     */
    public static void addComponent(ViewNode component, String handlerKey, String value) {
        try {
            ComponentHandler handler = (ComponentHandler) ClassRegistry.createInstance(handlerKey);
            handler.attach(component, value);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Elements must be Numbers. byteValue narrows them, so 300 becomes 44. The result is sorted in
     * ascending signed order for binarySearch.
     */
    private static byte[] sortedBytes(Vector collection) {
        if (collection == null || collection.size() == 0) {
            return emptyBytes;
        }

        byte[] result = new byte[collection.size()];
        for (int i = 0; i < collection.size(); ++i) {
            result[i] = ((Number) collection.elementAt(i)).byteValue();
        }

        Arrays.sort(result);
        return result;
    }

    /**
     * Walks a vector of entry tables, each holding a key string and a value string. Duplicate keys
     * keep the last value, and a missing vector gives an empty table. Hashtable.put rejects a null
     * key or value with NullPointerException.
     */
    public static Hashtable parseAttributes(ParameterTable bundle) {
        Hashtable table = new Hashtable();
        Vector vec = bundle.getTable(StringTable.get(8620)).getVector(StringTable.get(8631));
        if (vec == null) {
            return table;
        }

        for (int i = 0; i < vec.size(); ++i) {
            ParameterTable entry = (ParameterTable) vec.elementAt(i);
            String key = entry.getString(StringTable.get(8648));
            String value = entry.getString(StringTable.get(1555));
            table.put(key, value);
        }

        return table;
    }

    private static String[] toStringArray(Vector collection) {
        if (collection == null || collection.size() == 0) {
            return emptyStrings;
        }

        String[] result = new String[collection.size()];
        for (int i = 0; i < collection.size(); ++i) {
            // String.valueOf turns a null element into the string "null".
            result[i] = String.valueOf(collection.elementAt(i));
        }

        return result;
    }

    private static Dimension readDimension(ParameterTable bundle) {
        short w = bundle.getShort(StringTable.get(3038));
        short h = bundle.getShort(StringTable.get(3044));
        return new Dimension(w, h);
    }

    private static Point readPoint(ParameterTable p) {
        short x = p.getShort(StringTable.get(27156));
        short y = p.getShort(StringTable.get(27161));
        return new Point(x, y);
    }

    /**
     * Reads the attribute table under the same key that buildComponentsNamed uses.
     */
    public static Hashtable parseAttributesFrom(ParameterTable bundle) {
        return parseAttributes(bundle.getTable(StringTable.get(23806)));
    }

    /**
     * Adapts ActionListener events to ViewNode.handleClick and ignores events when no component
     * was given.
     */
    private static class ClickHandler implements ActionListener {
        final ViewNode component;

        private ClickHandler(ViewNode component) {
            this.component = component;
        }

        public void actionPerformed(ActionEvent e) {
            if (component != null) {
                component.handleClick();
            }
        }
    }
}
