package com.calbetra.agileplugin.component;

public final class R {

}
