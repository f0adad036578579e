// Stand-in for the host's account helper: the signed-in account's id, or "".
package com.youku.uikit.helpers;

import com.youku.android.mws.provider.account.Account;
import com.youku.android.mws.provider.account.AccountProxy;

public class AccountHelper {

    public static String getYoukuID() {
        Account.AccountInfo info = AccountProxy.getProxy().getAccountInfo();
        return info == null || info.id == null ? "" : info.id;
    }
}
