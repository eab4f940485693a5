/*
 * Button whose three constructors each load a typeface from the asset path held in the Regular
 * string resource and apply it, so inflated and code-built buttons share one font.
 */
package com.lorratra.godringtone.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.lorratra.godringtone.R;

public class ButtonViewAvenirNextLtProRegular extends AppCompatButton {
    public ButtonViewAvenirNextLtProRegular(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Typeface.createFromAsset throws if no asset sits at that path, so construction fails;
        // each button also builds its own Typeface object.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular));
        setTypeface(typeface);
    }

    public ButtonViewAvenirNextLtProRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular));
        setTypeface(typeface);
    }

    public ButtonViewAvenirNextLtProRegular(Context context) {
        super(context);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular));
        setTypeface(typeface);
    }
}
