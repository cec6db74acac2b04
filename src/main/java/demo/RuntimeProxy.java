/*
 * Empty IPluginRuntimeProxy; the constructor ignores its activity and keeps no state.
 */
package demo;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The host side the engine is given; the engine calls nothing on it.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    public RuntimeProxy(Activity activity) {
    }
}
