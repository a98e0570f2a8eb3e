// Replacement of the skin loader library cn.feng.skin (not served by any registry): written from its callers.
package cn.feng.skin.manager.loader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.feng.skin.manager.entity.DynamicAttr;

/**
 * Set on a screen's LayoutInflater. It creates each view that a layout marks with
 * {@code skin:enable="true"} (xmlns:skin="http://schemas.android.com/android/skin"), remembers its
 * "background", "textColor" and "src" attributes that refer to colour or drawable resources, and
 * gives them the current skin's values, at once and again on each {@link #applySkin()}.
 * Other views are left to the inflater.
 */
public class SkinInflaterFactory implements LayoutInflater.Factory {
    private static final String NAMESPACE = "http://schemas.android.com/android/skin";
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    private final List<SkinItem> skinItems = new ArrayList<>();

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (!attrs.getAttributeBooleanValue(NAMESPACE, "enable", false)) {
            return null;
        }
        View view = createView(name, context, attrs);
        if (view == null) {
            return null;
        }
        List<DynamicAttr> skinAttrs = new ArrayList<>();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if (isSupported(attrName) && value != null && value.startsWith("@")) {
                try {
                    int resId = Integer.parseInt(value.substring(1));
                    String type = context.getResources().getResourceTypeName(resId);
                    if ("color".equals(type) || "drawable".equals(type) || "mipmap".equals(type)) {
                        skinAttrs.add(new DynamicAttr(attrName, resId));
                    }
                } catch (RuntimeException notAResource) {
                    // a named reference or an unknown id: not skinnable
                }
            }
        }
        if (!skinAttrs.isEmpty()) {
            add(context, view, skinAttrs);
        }
        return view;
    }

    public void applySkin() {
        for (SkinItem item : skinItems) {
            item.apply();
        }
    }

    public void dynamicAddSkinEnableView(Context context, View view, String attrName, int attrValueResId) {
        add(context, view, Collections.singletonList(new DynamicAttr(attrName, attrValueResId)));
    }

    public void dynamicAddSkinEnableView(Context context, View view, List<DynamicAttr> pDAttrs) {
        add(context, view, pDAttrs);
    }

    private void add(Context context, View view, List<DynamicAttr> attrs) {
        List<DynamicAttr> supported = new ArrayList<>();
        for (DynamicAttr attr : attrs) {
            if (isSupported(attr.attrName)) {
                supported.add(attr);
            }
        }
        SkinItem item = new SkinItem(context, view, supported);
        skinItems.add(item);
        item.apply();
    }

    private static boolean isSupported(String attrName) {
        return "background".equals(attrName) || "textColor".equals(attrName) || "src".equals(attrName);
    }

    private static View createView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (name.indexOf('.') != -1) {
            try {
                return inflater.createView(name, null, attrs);
            } catch (ClassNotFoundException | InflateException e) {
                return null;
            }
        }
        for (String prefix : PREFIXES) {
            try {
                return inflater.createView(name, prefix, attrs);
            } catch (ClassNotFoundException | InflateException e) {
                // try the next package
            }
        }
        return null;
    }

    /** A view and its skinnable attributes. */
    private static class SkinItem {
        final Context context;
        final View view;
        final List<DynamicAttr> attrs;

        SkinItem(Context context, View view, List<DynamicAttr> attrs) {
            this.context = context;
            this.view = view;
            this.attrs = attrs;
        }

        void apply() {
            SkinManager skin = SkinManager.getInstance();
            for (DynamicAttr attr : attrs) {
                boolean isColor = "color".equals(context.getResources().getResourceTypeName(attr.refResId));
                if ("background".equals(attr.attrName)) {
                    if (isColor) {
                        view.setBackgroundColor(skin.getColor(attr.refResId));
                    } else {
                        view.setBackground(skin.getDrawable(attr.refResId));
                    }
                } else if ("textColor".equals(attr.attrName) && view instanceof TextView) {
                    ((TextView) view).setTextColor(skin.getColorStateList(attr.refResId));
                } else if ("src".equals(attr.attrName) && view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(skin.getDrawable(attr.refResId));
                }
            }
        }
    }
}
