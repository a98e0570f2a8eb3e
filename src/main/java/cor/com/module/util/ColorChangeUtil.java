package cor.com.module.util;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CompoundButtonCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;
import cor.com.module.R;

/**
 * The skin's theme colour and the tints that put a colour on a control.
 */
public class ColorChangeUtil {

    /**
     * The current skin's background colour (theme_backround_colors, or what replaces it).
     */
    public static int getThemeColor() {
        return SkinManager.getInstance().getColor(R.color.theme_backround_colors);
    }

    /**
     * A check box or radio button gets its mark tinted; any other view its background.
     */
    public static void changButtonColor(View view, int color) {
        if (view instanceof CompoundButton) {
            CompoundButtonCompat.setButtonTintList((CompoundButton) view, ColorStateList.valueOf(color));
            return;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            view.invalidate();
        }
    }

    public static void changCheckBoxColor(CheckBox checkBox, int color) {
        CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(color));
    }

    public static void changImageViewColor(ImageView imageView, int color) {
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void changTextViewColor(TextView textView, int color) {
        textView.setTextColor(color);
    }
}
