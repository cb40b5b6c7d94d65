package net.lantavia.forrent.Update;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;

public class BulletTextUtil {


    /**
     * Builds a bullet list, one bullet per line.
     *
     * @param gapWidth the spacing between the bullet and the text
     * @param lines    the lines of text to format
     * @return the formatted text
     */
    public static CharSequence makeBulletList(int gapWidth, CharSequence... lines) {
        // With no lines this returns an empty builder.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < lines.length; i++) {
            // Every line but the last gets a newline, so the text does not end on an empty bullet.
            // The newline sits inside the span, so each bullet covers its whole paragraph.
            String line = lines[i] + (i < lines.length - 1 ? "\n" : "");
            Spannable spannable = new SpannableString(line);
            // Text typed at the start of a line joins the bullet, and text typed at its end does
            // not.
            spannable.setSpan(new BulletSpan(gapWidth), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(spannable);
        }
        return sb;
    }

    public static CharSequence makeBulletListFromStringResources(int gapWidth, Context context, int... resources) {
        // Strings keep the order of the ids given. An unknown id throws
        // Resources.NotFoundException.
        CharSequence[] array = new CharSequence[resources.length];
        for (int i=0; i<array.length; ++i) {
            array[i] = context.getString(resources[i]);
        }
        return makeBulletList(gapWidth, array);
    }

    public static CharSequence makeBulletListFromStringArrayResource(int gapWidth, Context context, int arrayResource) {
        return makeBulletList(gapWidth, context.getResources().getStringArray(arrayResource));
    }
}
