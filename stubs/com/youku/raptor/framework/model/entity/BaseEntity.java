// Stand-in for the host's entity base.
package com.youku.raptor.framework.model.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {

    public boolean isValid() {
        return true;
    }
}
