/*
 * TextView that, when inflated from XML, sets its typeface from the asset fonts/Roboto_Medium.ttf
 * and attaches up to four side drawables read from the app styleable. Both XML constructors call
 * initAttributes, which obtains the TypedArray, passes it to applyStyle and recycles it once
 * applyStyle returns. Built from code with only a Context, the view keeps the system font and has
 * no drawables. If loading the font or a drawable fails, the error is logged through ErrorLogger
 * and neither the font nor the drawables are applied.
 */
package com.ixvoro.hash.tag.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvoro.hash.tag.Utils.ErrorLogger;
import com.djliker.djlikeking.R;

public class CustomTextViewHeavy extends TextView {
    /**
     * Held per view, so each instance loads the font asset once on first styling.
     */
    private Typeface typeface;

    public CustomTextViewHeavy(Context context) {
        super(context);
    }

    public CustomTextViewHeavy(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CustomTextViewHeavy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(final Context context, final AttributeSet attrs) {
        // The array must be recycled only after applyStyle finishes reading it, since it returns
        // to a pool for reuse.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.app);
        applyStyle(context, a);
        a.recycle();
    }

    private boolean applyStyle(final Context context, final TypedArray a) {
        try {
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto_Medium.ttf");
            }

            final Drawable imgLeft, imgTop, imgRight, imgBottom;
            // The drawables for the four sides come from the app styleable. From API 21 the
            // TypedArray can resolve them directly.
            if (Build.VERSION.SDK_INT >= 21) {
                imgLeft = a.getDrawable(R.styleable.app_drawableLeft);
                imgTop = a.getDrawable(R.styleable.app_drawableTop);
                imgRight = a.getDrawable(R.styleable.app_drawableRight);
                imgBottom = a.getDrawable(R.styleable.app_drawableBottom);
            } else {
                // getResourceId falls back to -1 when a side is not set in XML, and that sentinel
                // becomes a null drawable.
                int imgLeftID = a.getResourceId(R.styleable.app_drawableLeft, -1);
                int imgTopID = a.getResourceId(R.styleable.app_drawableTop, -1);
                int imgRightID = a.getResourceId(R.styleable.app_drawableRight, -1);
                int imgBottomID = a.getResourceId(R.styleable.app_drawableBottom, -1);

                // AppCompatResources resolves vector drawables on these older platforms, which the
                // TypedArray cannot do before API 21.
                imgLeft = imgLeftID != -1 ? AppCompatResources.getDrawable(context, imgLeftID) : null;
                imgTop = imgTopID != -1 ? AppCompatResources.getDrawable(context, imgTopID) : null;
                imgRight = imgRightID != -1 ? AppCompatResources.getDrawable(context, imgRightID) : null;
                imgBottom = imgBottomID != -1 ? AppCompatResources.getDrawable(context, imgBottomID) : null;
            }

            // Null sides stay empty, and each drawable is drawn at its intrinsic size.
            setCompoundDrawablesWithIntrinsicBounds(imgLeft, imgTop, imgRight, imgBottom);
            setTypeface(typeface);
            return true;
        } catch (Exception e) {
            // The broad catch covers the RuntimeException createFromAsset throws for a missing or
            // bad font file, so the layout still inflates.
            ErrorLogger.logError("CustomTextViewHeavy", e);
            return false;
        }
    }
}
