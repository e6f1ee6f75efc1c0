/*
 * Finds each given piece in the text and spans its first match with colour, absolute pixel size
 * and, when asked, bold; pieces not found are skipped.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.List;

/**
 * Highlights given pieces of a text: each piece found in the text gets its own size, colour and weight.
 */
public class SpannableTextBuilder {

    public static CharSequence build(Context context, String content, List<ColoredText> coloredTexts) {
        SpannableString spannable = new SpannableString(content == null ? "" : content);
        // A null text gives an empty result, and a null list returns the text without any style.
        if (content == null || coloredTexts == null) {
            return spannable;
        }
        for (ColoredText coloredText : coloredTexts) {
            int start = content.indexOf(coloredText.text);
            // indexOf finds only the first match, and an empty piece would match at 0 with no
            // length, so it is skipped; e.g. "得到 5 元" with piece "5" spans 3 to 4.
            if (coloredText.text.isEmpty() || start < 0) {
                continue;
            }
            int end = start + coloredText.text.length();
            spannable.setSpan(new ForegroundColorSpan(coloredText.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(coloredText.sizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (coloredText.bold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static class ColoredText {
        public final String text;
        /**
         * Given straight to AbsoluteSizeSpan, so it is in pixels, not sp.
         */
        public final int sizePx;
        public final int color;
        public final boolean bold;

        public ColoredText(String text, int sizePx, int color, boolean bold) {
            this.text = text;
            this.sizePx = sizePx;
            this.color = color;
            this.bold = bold;
        }
    }
}
