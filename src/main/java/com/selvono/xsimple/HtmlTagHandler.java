/*
 * Html.fromHtml calls handleTag for every tag it doesn't know; only "myspan" is handled here. An
 * opening tag pushes the current output length and its style attribute onto two stacks kept at the
 * same depth. The closing tag pops both, and apply turns that style into one TextAppearanceSpan
 * over the text in between. Nested tags close innermost first, so each closing tag pops its own
 * start.
 */
package com.selvono.xsimple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Html.fromHtml handler for the "myspan" tag (a span renamed by the callers so that it reaches
 * this handler): its inline style's color, font-size and font-weight are applied to the text.
 * Text without a color keeps the view's own colors.
 */
public class HtmlTagHandler implements Html.TagHandler {

    private static final String TAG = "myspan";

    private final Context context;
    private final ColorStateList textColors;
    private final Deque<Integer> starts = new ArrayDeque<>();
    private final Deque<String> styles = new ArrayDeque<>();

    public HtmlTagHandler(Context context, ColorStateList textColors) {
        this.context = context;
        this.textColors = textColors;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!TAG.equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            starts.push(output.length());
            String style = attribute(xmlReader, "style");
            // An absent style is pushed as "" so that both stacks keep the same depth.
            styles.push(style == null ? "" : style);
        } else if (!starts.isEmpty()) {
            apply(output, starts.pop(), output.length(), styles.pop());
        }
    }

    private void apply(Editable output, int start, int end, String style) {
        // Tags around no text get no span.
        if (start >= end) {
            return;
        }
        ColorStateList colors = null;
        int size = 0;
        int typeface = Typeface.NORMAL;
        // Each declaration is split at its first ':'. Names and values are lowercased, and a later
        // declaration of the same property wins.
        for (String declaration : style.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = declaration.substring(0, colon).trim().toLowerCase();
            String value = declaration.substring(colon + 1).trim().toLowerCase();
            if ("color".equals(name)) {
                Integer color = parseColor(value);
                if (color != null) {
                    colors = ColorStateList.valueOf(color);
                }
            } else if ("font-size".equals(name)) {
                size = parseSize(value);
            } else if ("font-weight".equals(name) && ("bold".equals(value) || value.startsWith("7") || value.startsWith("8") || value.startsWith("9"))) {
                typeface = Typeface.BOLD;
            }
        }
        // A style with nothing usable adds no span at all.
        if (colors == null && size == 0 && typeface == Typeface.NORMAL) {
            return;
        }
        // A size of 0 leaves the text size unchanged, and the typeface family stays null. Without
        // a color, the view's own textColors are passed.
        output.setSpan(new TextAppearanceSpan(null, typeface, size, colors == null ? textColors : colors, null),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static Integer parseColor(String value) {
        try {
            if (value.startsWith("rgb")) {
                // "rgb(255, 128, 0)" takes the first three numbers between the brackets; any
                // further part, such as an alpha, is ignored.
                String[] parts = value.substring(value.indexOf('(') + 1, value.indexOf(')')).split(",");
                return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            // Short hex is doubled, so "#f80" becomes "#ff8800".
            if (value.startsWith("#") && value.length() == 4) {
                value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                        + value.charAt(3) + value.charAt(3);
            }
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A CSS length in pixels on this screen (a CSS px counts as a dp, an em as 16sp); 0 if unreadable. */
    private int parseSize(String value) {
        try {
            // Everything but digits and dots is stripped, so "14px" gives 14. A value with no
            // digits throws and ends as 0.
            String number = value.replaceAll("[^0-9.]", "");
            float n = Float.parseFloat(number);
            // 14px on a density-2 screen gives 28 pixels.
            if (value.endsWith("px")) {
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, n, context.getResources().getDisplayMetrics());
            }
            if (value.endsWith("pt")) {
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, n, context.getResources().getDisplayMetrics());
            }
            if (value.endsWith("em")) {
                // 1.5em becomes 24 before scaling; a bare number is scaled as sp.
                n *= 16;
            }
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, n, context.getResources().getDisplayMetrics());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The attribute of the element being opened, read from the HTML parser (TagSoup) state. */
    private static String attribute(XMLReader xmlReader, String name) {
        try {
            // Any reflection or cast failure gives null, and the tag then gets no style.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            if (element == null) {
                return null;
            }
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Attributes atts = (Attributes) attsField.get(element);
            return atts.getValue(name);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
