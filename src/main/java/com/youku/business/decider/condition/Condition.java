package com.youku.business.decider.condition;

/**
 * 条件的接口
 */
public interface Condition {

    /**
     * 控制条件
     *
     * @return 是否满足条件
     */
    public boolean ctrl();
}
