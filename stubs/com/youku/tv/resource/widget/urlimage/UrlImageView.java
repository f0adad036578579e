// Stand-in for the host's network image view: keeps the url and shows a placeholder; nothing is
// downloaded.
package com.youku.tv.resource.widget.urlimage;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class UrlImageView extends ImageView {
    private String mUrl;

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(String url) {
        mUrl = url;
        setImageDrawable(new ColorDrawable(0xFF888888));
    }
}
