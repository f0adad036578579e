/*
 * Pairs an int event code, such as ACTIVITY_KEY_EVENT or ACTIVITY_TOUCH_EVENT, with an untyped
 * payload; because the constructor is private, create is the only way to build one.
 */
package com.calbetra.agileplugin.component;

/**
 * 插件容器与宿主之间的事件
 */
public class ComponentEvent {

    public int eventCode;
    public Object eventAction;

    // 按键事件
    public static final int ACTIVITY_KEY_EVENT = 1;
    // touch事件
    public static final int ACTIVITY_TOUCH_EVENT = 2;
    
    private ComponentEvent() {

    }

    public static ComponentEvent create(int eventCode, Object eventAction) {
        ComponentEvent event = new ComponentEvent();
        event.eventCode = eventCode;
        event.eventAction = eventAction;
        return event;
    }
}
