// Stand-in for the host's page events, each an Event of a fixed type.
package com.youku.uikit.defination;

import com.youku.raptor.foundation.eventBus.interfaces.Event;
import com.youku.raptor.framework.model.entity.ENode;

import java.util.Map;

public class EventDef {

    public static class EventShowLoading extends Event {
        public EventShowLoading(boolean show) {
            super("show_loading", show);
        }
    }

    public static class EventActionResponse extends Event {
        public final ENode node;
        public final String result;
        public final Exception exception;

        public EventActionResponse(ENode node, String result, Exception exception) {
            super("action_response", result);
            this.node = node;
            this.result = result;
            this.exception = exception;
        }
    }

    public static class EventNodeRefresh extends Event {
        public static final String TYPE = "node_refresh";
        public final ENode node;
        public final int refreshType;
        public final boolean forceRefresh;
        public final Map ext;

        public EventNodeRefresh(ENode node, int refreshType, boolean forceRefresh) {
            this(node, refreshType, forceRefresh, null);
        }

        public EventNodeRefresh(ENode node, int refreshType, boolean forceRefresh, Map ext) {
            super(TYPE, node);
            this.node = node;
            this.refreshType = refreshType;
            this.forceRefresh = forceRefresh;
            this.ext = ext;
        }
    }

    public static class EventDismissDialog extends Event {
        public EventDismissDialog() {
            super("dismiss_dialog", null);
        }
    }
}
