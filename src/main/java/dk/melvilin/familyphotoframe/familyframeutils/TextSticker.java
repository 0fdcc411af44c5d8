package dk.melvilin.familyphotoframe.familyframeutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A sticker showing text laid out with a StaticLayout. The layout is as wide as the text, capped
 * at MAX_WIDTH_DP (longer text wraps), with PADDING_DP around it.
 */
public class TextSticker extends Sticker {

    private static final float TEXT_SIZE_SP = 28f;
    private static final float MAX_WIDTH_DP = 300f;
    private static final float PADDING_DP = 8f;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int maxWidth, padding;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;

    public TextSticker(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, dm));
        paint.setColor(Color.BLACK);
        maxWidth = Math.round(MAX_WIDTH_DP * dm.density);
        padding = Math.round(PADDING_DP * dm.density);
    }

    /** Takes effect at the next build(). */
    public TextSticker setText(String text) {
        this.text = text;
        layout = null;
        return this;
    }

    /** Takes effect at the next build(). */
    public TextSticker setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return build();
    }

    public int getTextColor() {
        return paint.getColor();
    }

    /** A new typeface changes the text width, so the layout is rebuilt. */
    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return build();
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    /** Lays the text out again with the current text, paint and alignment. */
    @SuppressWarnings("deprecation")
    public TextSticker build() {
        float desired = Layout.getDesiredWidth(text, paint);
        int width = Math.max(1, Math.min((int) Math.ceil(desired), maxWidth));
        layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
        return this;
    }

    private StaticLayout layout() {
        if (layout == null) { build(); }
        return layout;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        applyTransform(canvas);
        canvas.translate(padding, padding);
        layout().draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return layout().getWidth() + 2 * padding;
    }

    @Override
    public int getHeight() {
        return layout().getHeight() + 2 * padding;
    }
}
