package android.taobao.windvane.api;

/**
 * Stand-in for the WindVane SDK's JS-bridge call context (WindVane is not available here): the
 * reply channel of one bridge call. {@code success()} marks the call as answered successfully.
 */
public class CallContext {
    private boolean succeeded;

    public void success() {
        succeeded = true;
    }
}
