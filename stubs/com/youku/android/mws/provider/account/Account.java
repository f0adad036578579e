// Stand-in for the host's account service types: its listeners and the signed-in account.
package com.youku.android.mws.provider.account;

public interface Account {

    interface OnAccountStateChangedListener {
        void onAccountStateChanged();
    }

    interface BindTaobaoCallback {
        void onBindResult(boolean success, int errorCode);
    }

    class AccountInfo {
        public String id;
        public String userName;
    }
}
