package xsimple.moduleExpression.model;

import android.graphics.drawable.Drawable;

/**
 * A tab of the expression panel: its icon, and whether it is the one shown.
 */
public class ImageModel {
    public Drawable icon;
    public boolean isSelected;

    public ImageModel(Drawable icon) {
        this.icon = icon;
    }
}
