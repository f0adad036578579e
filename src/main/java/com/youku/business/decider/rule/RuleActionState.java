/*
 * Int constants naming a rule action's state: none, success, fail and release.
 */
package com.youku.business.decider.rule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RuleActionState {
    int NONE = 0;
    int SUCCESS = 1;
    int FAIL = 2;
    int RELEASE = 3;
}
