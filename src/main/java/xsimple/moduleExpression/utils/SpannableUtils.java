package xsimple.moduleExpression.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.solsavan.networkutil.util.PingYinUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cor.com.module.util.ColorChangeUtil;

/**
 * Spans for message text: the emoji codes (k_n_d_f000 to k_n_d_f107) are drawn as the emoji
 * picture of the same name, at the text's size, and a search keyword is coloured. The text's
 * characters stay as they are, so indexes into the text hold for the spanned text too.
 */
public class SpannableUtils {

    private static final Pattern EMOJI = Pattern.compile("k_n_d_f(0[0-9]{2}|10[0-7])");

    /** Shows text in the view with its emoji drawn. */
    public static void matchEmoji(TextView textView, String text) {
        textView.setText(text == null ? "" : emoji(textView, new SpannableStringBuilder(text)));
    }

    /**
     * The text with each occurrence of keyword (any case) coloured: color, or the theme colour
     * when 0; the search starts at index start.
     */
    public static SpannableStringBuilder getHightLightText(String text, String keyword, int color, int start) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        if (TextUtils.isEmpty(keyword) || text == null) {
            return sb;
        }
        String lower = text.toLowerCase();
        String key = keyword.toLowerCase();
        for (int i = lower.indexOf(key, Math.max(0, start)); i >= 0; i = lower.indexOf(key, i + key.length())) {
            highlight(sb, i, i + key.length(), color);
        }
        return sb;
    }

    /**
     * As getHightLightText; a name that doesn't hold the keyword itself may match it by the
     * first letters of its characters' pinyin ("zs" in 张三), and those characters are coloured.
     */
    public static SpannableStringBuilder getHightLightTextForName(String name, String keyword, int color, int start) {
        SpannableStringBuilder sb = getHightLightText(name, keyword, color, start);
        if (TextUtils.isEmpty(keyword) || name == null || name.toLowerCase().contains(keyword.toLowerCase())) {
            return sb;
        }
        String initials = PingYinUtil.converterToFirstSpell(name).toLowerCase();
        int i = initials.indexOf(keyword.toLowerCase(), Math.max(0, start));
        if (i >= 0 && initials.length() == name.length()) {
            highlight(sb, i, i + keyword.length(), color);
        }
        return sb;
    }

    /** getHightLightText with the emoji drawn at the view's text size. */
    public static SpannableStringBuilder getHighLightAndMatchEmoji(TextView textView, String text, String keyword,
                                                                   int color, int start) {
        return emoji(textView, getHightLightText(text, keyword, color, start));
    }

    private static void highlight(SpannableStringBuilder sb, int from, int to, int color) {
        sb.setSpan(new ForegroundColorSpan(color == 0 ? ColorChangeUtil.getThemeColor() : color),
                from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static SpannableStringBuilder emoji(TextView textView, SpannableStringBuilder sb) {
        Context context = textView.getContext();
        int size = (int) (textView.getTextSize() * 1.3f);
        Matcher m = EMOJI.matcher(sb);
        while (m.find()) {
            int id = context.getResources().getIdentifier(m.group(), "drawable", context.getPackageName());
            if (id == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(id);
            drawable.setBounds(0, 0, size, size);
            sb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
