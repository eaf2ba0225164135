package android.taobao.windvane.api;

/**
 * Stand-in for the WindVane SDK's JS-bridge plugin base class (WindVane is not available here).
 * A plugin answers a bridge call by action name; false means it did not handle the action.
 */
public abstract class ApiPlugin {
    public abstract boolean handleAction(String action, String params, CallContext callback);
}
