/*
 * Module lifecycle hook that initializes the decider singleton on create and only logs on stop.
 * @Keep stops code shrinking from removing or renaming the class.
 */
package com.youku.business.decider;

import android.support.annotation.Keep;

import com.youku.tv.service.engine.applicationlike.IApplicationLike;
import com.youku.tv.service.engine.router.Router;
import com.youku.tv.uiutils.log.Log;

@Keep
public class DeciderAppLike implements IApplicationLike {
    private static final String TAG = "DeciderAppLike";
    private Router router = Router.getInstance();

    @Override
    public void onCreate() {
        Log.v(TAG, "onCreate");
        DeciderInit.getInstance().init();
    }

    @Override
    public void onStop() {
        Log.v(TAG, "onStop");
    }

}
