// Stand-in for the host's text view: a font type picks a plain typeface.
package com.youku.tv.resource.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class YKTextView extends TextView {

    public YKTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFontType(int fontType) {
        setTypeface(fontType == 2 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
