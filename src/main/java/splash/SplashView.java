/*
 * Marker interface for the splash screen's view, with no methods.
 */
package splash;

public interface SplashView {
}
