/*
 * Builds the bubble view for a map marker from its entity, or returns null when there is nothing
 * to show. A horizontal card holds the optional icon and a vertical column of lines. addLine adds
 * each non-empty line with its own size, colour and weight, so only the fields the entity fills
 * appear. The caller owns the returned view.
 */
package tb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.cainiao.logistic.ui.view.amap.ampenum.NormalMarkerTextStyle;
import com.taobao.cainiao.util.DensityUtil2;

/**
 * Makes the bubble above a normal marker of the logistics map from its entity: a rounded white
 * card with the second icon (such as the signed mark), the title and the content line, or the one
 * text; none when the bubble is turned off or has nothing to show.
 */
public final class InfoWindowFactory {

    private InfoWindowFactory() {
    }

    public static View createInfoWindow(Context context, NormalMarkerEntity entity) {
        // Returns null for a null entity, a bubble that is turned off, or when title, content and
        // text are all null or empty, so callers must handle a missing view.
        if (entity == null || !entity.showBubble
                || (TextUtils.isEmpty(entity.title) && TextUtils.isEmpty(entity.content) && TextUtils.isEmpty(entity.text))) {
            return null;
        }
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.HORIZONTAL);
        bubble.setGravity(Gravity.CENTER_VERTICAL);
        // The side padding is 8dp and the top and bottom padding is half of it, found by integer
        // division: at density 2, 16px becomes 8px. The same half is used as the gap to the right
        // of the icon.
        int padding = DensityUtil2.dp2px(context, 8.0f);
        bubble.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DensityUtil2.dp2px(context, 4.0f));
        bubble.setBackgroundDrawable(background);
        if (entity.secondBitmap != null) {
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(entity.secondBitmap);
            icon.setPadding(0, 0, padding / 2, 0);
            bubble.addView(icon);
        }
        LinearLayout lines = new LinearLayout(context);
        lines.setOrientation(LinearLayout.VERTICAL);
        bubble.addView(lines);
        // The lines stack as title at 14sp, then content and text at 12sp; addLine skips any line
        // that is empty.
        addLine(lines, entity.title, entity.titleStyle, 0, 14);
        // contentColor is a colour resource id and is resolved here; 0 means unset, and addLine
        // then falls back to its dark default.
        addLine(lines, entity.content, entity.contentStyle,
                entity.contentColor != 0 ? context.getResources().getColor(entity.contentColor) : 0, 12);
        addLine(lines, entity.text, null, 0, 12);
        return bubble;
    }

    private static void addLine(LinearLayout lines, String text, NormalMarkerTextStyle style, int color, int sizeSp) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView line = new TextView(lines.getContext());
        line.setText(text);
        // TextView.setTextSize treats the value as sp, so the text follows the user's font scale.
        line.setTextSize(sizeSp);
        line.setTextColor(color != 0 ? color : Color.parseColor("#333333"));
        // Only the BOLD style gives a bold face; a null style, as the text line passes, stays
        // normal.
        line.setTypeface(null, style == NormalMarkerTextStyle.BOLD ? Typeface.BOLD : Typeface.NORMAL);
        lines.addView(line);
    }
}
