// Stand-in for the host's page presenter: loads a page or module document ({"data": node}) on a
// worker, runs the registered parsers over its tree and hands it to the view on the main thread.
// The base loaders have no server and return null.
package com.youku.tv.common.presenter;

import android.util.Log;

import com.youku.android.mws.provider.threadpool.ThreadProviderProxy;
import com.youku.raptor.foundation.xjson.impl.TypeGetter;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.factory.NodeParserFactory;
import com.youku.raptor.framework.model.interfaces.INodeParser;
import com.youku.tv.uiutils.handler.MainHandler;
import com.youku.uikit.model.entity.EResult;

public class NodePresenter {
    private final String mName;
    private String mRequestId;
    private final ViewContract mViewContract;

    public NodePresenter(String presenterName, String requestId, ViewContract viewContract) {
        mName = presenterName;
        mRequestId = requestId;
        mViewContract = viewContract;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public String loadServerData(String id, int pageNo, int spm_prefix, String last_module_id, String last_module_type) {
        return null;
    }

    public String loadServerData(String moduleIds, String moduleSpms) {
        return null;
    }

    public void asyncUpdateServerFirstPage(final String id) {
        ThreadProviderProxy.getProxy().execute(new Runnable() {
            @Override
            public void run() {
                deliver(id, loadServerData(id, 1, 0, null, null));
            }
        });
    }

    public void asyncUpdateServerModule(final String moduleId, final String moduleSpm) {
        ThreadProviderProxy.getProxy().execute(new Runnable() {
            @Override
            public void run() {
                deliver(mRequestId, loadServerData(moduleId, moduleSpm));
            }
        });
    }

    private void deliver(final String requestId, String result) {
        final ENode node;
        try {
            node = result == null ? null : EResult.deserializeResult(result, new TypeGetter<EResult<ENode>>() {
            });
        } catch (Exception e) {
            Log.w(mName, "parse failed: " + result, e);
            return;
        }
        if (node == null) {
            Log.w(mName, "no data for " + requestId);
            return;
        }
        parse(node, null);
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                mViewContract.onNodeLoaded(requestId, node);
            }
        });
    }

    private static void parse(ENode node, ENode parent) {
        node.parent = parent;
        INodeParser parser = NodeParserFactory.getGeneralFactory().getParser(node.level, node.type);
        if (parser != null) {
            parser.parseData(node);
        }
        if (node.nodes != null) {
            for (ENode child : node.nodes) {
                parse(child, node);
            }
        }
    }
}
