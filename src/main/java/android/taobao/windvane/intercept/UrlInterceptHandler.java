/*
 * Marker interface with no methods, of which the intercept registry holds a single static
 * instance.
 */
package android.taobao.windvane.intercept;

public interface UrlInterceptHandler {
}
