// Stand-in for the host's toast: a Toast with the text, and the icon when one is added.
package com.youku.tv.resource.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class YKToast {
    private final Toast mToast;

    private YKToast(Toast toast) {
        mToast = toast;
    }

    public void show() {
        mToast.show();
    }

    public static class YKToastBuilder {
        private Context mContext;
        private String mText;
        private int mIcon;
        private int mDuration;
        private int mGravity;

        public YKToastBuilder setContext(Context context) {
            mContext = context;
            return this;
        }

        public YKToastBuilder setUseWm(boolean useWm) {
            return this;
        }

        public YKToastBuilder setToken(String token) {
            return this;
        }

        public YKToastBuilder addText(String text) {
            mText = text;
            return this;
        }

        public YKToastBuilder addIcon(int resId) {
            mIcon = resId;
            return this;
        }

        /** In milliseconds; Toast.LENGTH_SHORT and LENGTH_LONG pass as short ones. */
        public YKToastBuilder setDuration(int duration) {
            mDuration = duration;
            return this;
        }

        public YKToastBuilder setAutoClose(boolean autoClose) {
            return this;
        }

        public YKToastBuilder setAutoCloseTime(int time) {
            return this;
        }

        public YKToastBuilder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public YKToast build() {
            Toast toast = Toast.makeText(mContext, mText, mDuration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            if (mIcon != 0) {
                LinearLayout view = new LinearLayout(mContext);
                ImageView icon = new ImageView(mContext);
                icon.setImageResource(mIcon);
                TextView text = new TextView(mContext);
                text.setText(mText);
                view.addView(icon);
                view.addView(text);
                toast.setView(view);
            }
            if (mGravity != 0) {
                toast.setGravity(mGravity, 0, 0);
            }
            return new YKToast(toast);
        }
    }
}
