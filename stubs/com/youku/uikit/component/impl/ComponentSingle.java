// Stand-in for the host's single-row component.
package com.youku.uikit.component.impl;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Component;

public class ComponentSingle extends Component {

    public ComponentSingle(RaptorContext raptorContext) {
        super(raptorContext);
    }
}
