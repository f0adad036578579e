// Stand-in for the host's item dialog: lays out a node's items as a page form does, and is
// dismissed by a dismiss_dialog event on its page.
package com.youku.uikit.dialog;

import com.youku.raptor.foundation.eventBus.interfaces.Event;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.event.EventKit;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.form.impl.TabPageForm;

public class ItemContainerDialog extends ContainerDialog {
    private final RaptorContext mRaptorContext;
    private final EventKit.ISubscriber mDismiss = new EventKit.ISubscriber() {
        @Override
        public void onEvent(Event event) {
            dismiss();
        }
    };

    public interface DialogInitListener {
        void onInitSucceed();

        void onInitFailed();
    }

    public ItemContainerDialog(RaptorContext raptorContext) {
        super(raptorContext.getContext());
        mRaptorContext = raptorContext;
    }

    public void init(ENode node, DialogInitListener listener) {
        TabPageForm form = new TabPageForm(mRaptorContext);
        if (form.bindData(node) == 0) {
            listener.onInitFailed();
            return;
        }
        setContentView(form.getContentView());
        mRaptorContext.getEventKit().subscribe(mDismiss, "dismiss_dialog");
        listener.onInitSucceed();
    }

    @Override
    public void dismiss() {
        mRaptorContext.getEventKit().unsubscribe(mDismiss);
        super.dismiss();
    }
}
