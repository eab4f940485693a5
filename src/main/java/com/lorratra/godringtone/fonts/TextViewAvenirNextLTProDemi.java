/*
 * Text view whose three constructors each load the typeface from the asset path held in the
 * Regular string resource and set it, so XML-inflated and code-created instances look the same.
 */
package com.lorratra.godringtone.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lorratra.godringtone.R;

public class TextViewAvenirNextLTProDemi extends AppCompatTextView {
    /**
     * Layout inflation calls this two-argument constructor; the single-argument one serves views
     * made in code.
     */
    public TextViewAvenirNextLTProDemi(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular));
        setTypeface(typeface);
    }

    public TextViewAvenirNextLTProDemi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular));
        setTypeface(typeface);
    }

    public TextViewAvenirNextLTProDemi(Context context) {
        super(context);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular));
        setTypeface(typeface);
    }
}
