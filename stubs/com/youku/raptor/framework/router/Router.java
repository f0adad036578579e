// Stand-in for the host's item router: an ACTION item goes to the registered action handler as a
// click; any other item's action uri is opened.
package com.youku.raptor.framework.router;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.youku.android.mws.provider.ut.TBSInfo;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.model.entity.item.EItemBaseData;
import com.youku.uikit.router.Starter;
import com.youku.uikit.router.action.ActionProxy;

public class Router {

    public boolean start(RaptorContext raptorContext, ENode node, TBSInfo tbsInfo, boolean checkLogin) {
        if (raptorContext == null || node == null || node.data == null || !(node.data.s_data instanceof EItemBaseData)) {
            return false;
        }
        EItemBaseData data = (EItemBaseData) node.data.s_data;
        if (TextUtils.equals("ACTION", data.bizType)) {
            return ActionProxy.getInstance().doAction(raptorContext, node, "click");
        }
        String uri = data.action == null || data.action.xJsonObject == null ? null : data.action.xJsonObject.optString("uri");
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return Starter.startActivity(raptorContext.getContext(), intent, tbsInfo, null);
    }
}
