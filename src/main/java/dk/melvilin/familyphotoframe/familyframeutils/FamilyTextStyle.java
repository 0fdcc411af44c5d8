/*
 * A TextView that applies the typeface from the asset "family_text_style_file.ttf" in both
 * constructors, whether created in code or inflated from XML.
 */
package dk.melvilin.familyphotoframe.familyframeutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class FamilyTextStyle extends TextView {

    public FamilyTextStyle(Context context) {
        super(context);
        Typeface tf = Typeface.createFromAsset(context.getAssets(),"family_text_style_file.ttf");
        this.setTypeface(tf);
    }

    public FamilyTextStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = Typeface.createFromAsset(context.getAssets(),"family_text_style_file.ttf");
        this.setTypeface(tf);
    }

    /**
     * Each call loads a new Typeface from the asset instead of returning the one already applied
     * to this view.
     */
    public Typeface getFamilyTextStyle() {
        return Typeface.createFromAsset(getContext().getAssets(),"family_text_style_file.ttf");
    }
}
