/*
 * Defines the five named states; no transitions are coded here.
 */
package com.youku.dynamic.guess.item;

/**
 * description: 竞猜状态机
 */
public enum GuessState {
    DEFAULT,    // 默认初始态
    BETTING,
    LOADING,
    SUCCESS,
    FAILURE,
}
