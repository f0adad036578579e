/*
 * Plugin application entry point: onCreate stores the instance and the app context, then registers
 * components and items and starts the decider.
 */
package com.youku.dynamic;

import com.calbetra.agileplugin.component.AgilePluginApplication;
import com.youku.business.decider.DeciderInit;
import com.youku.dynamic.register.DynamicComponentRegister;
import com.youku.dynamic.register.UIItemRegister;

public class PluginApplication extends AgilePluginApplication {
    public static PluginApplication instance = null;
    
    public static PluginApplication getInstance() {
        return instance;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // The instance and context are set before registration, so code run during registration
        // can already read them.
        instance = this;
        AppContextHolder.setAppContext(this);
        DynamicComponentRegister.registerComponents();
        UIItemRegister.registerItems();
        DeciderInit.getInstance().init();
    }
}
