// Stand-in for the host's sign-in service: logged out until login() signs in a stand-in account.
// The state lives in the host app's SharedPreferences; listeners hear of changes on the main thread.
package com.youku.android.mws.provider.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.youku.android.mws.provider.OneService;
import com.youku.tv.uiutils.handler.MainHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountProxy {
    private static final String TAG = "AccountProxy";
    private static final AccountProxy sProxy = new AccountProxy();

    private final List<Account.OnAccountStateChangedListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<Account.BindTaobaoCallback> mBindCallbacks = new CopyOnWriteArrayList<>();

    public static AccountProxy getProxy() {
        return sProxy;
    }

    private SharedPreferences prefs() {
        return OneService.getApplication().getSharedPreferences("standin_account", Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return prefs().getBoolean("login", false);
    }

    public Account.AccountInfo getAccountInfo() {
        if (!isLogin()) {
            return null;
        }
        Account.AccountInfo info = new Account.AccountInfo();
        info.id = prefs().getString("id", null);
        info.userName = prefs().getString("name", null);
        return info;
    }

    public void login(Context context, String from) {
        Log.i(TAG, "login from " + from);
        prefs().edit().putBoolean("login", true).putString("id", "standin-" + from)
                .putString("name", "Stand-in user").commit();
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Account.OnAccountStateChangedListener listener : mListeners) {
                    listener.onAccountStateChanged();
                }
            }
        });
    }

    public void startTaobaoBindFragment() {
        final boolean success = isLogin();
        Log.i(TAG, "bind, success = " + success);
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Account.BindTaobaoCallback callback : mBindCallbacks) {
                    callback.onBindResult(success, success ? 0 : -1);
                }
            }
        });
    }

    public void registerLoginChangedListener(Account.OnAccountStateChangedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterLoginChangedListener(Account.OnAccountStateChangedListener listener) {
        mListeners.remove(listener);
    }

    public void registerBindTaobaoCallback(Account.BindTaobaoCallback callback) {
        if (!mBindCallbacks.contains(callback)) {
            mBindCallbacks.add(callback);
        }
    }

    public void unregisterBindTaobaoCallback(Account.BindTaobaoCallback callback) {
        mBindCallbacks.remove(callback);
    }
}
