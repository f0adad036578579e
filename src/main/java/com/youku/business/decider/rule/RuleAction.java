/*
 * Contract for one step of a rule chain: it exposes its rule, a state and the next step, and runs
 * and releases its own action.
 */
package com.youku.business.decider.rule;

import com.youku.business.decider.entity.ERule;

public interface RuleAction {

    void setState(int state);

    int getState();

    ERule getRule();

    boolean isHead();

    boolean isTail();

    RuleAction next();

    String getReport();

    /**
     * 动作执行方法
     */
    boolean doRuleAction();

    /**
     * RuleChain长度
     */
    int length();

    void release();

}
