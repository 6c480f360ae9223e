package splash;

import android.content.Context;

/**
 * The splash screen's presenter; the first-run work is done by the activity itself.
 */
public class SplashPresenter {

  private final SplashView view;
  private final Context context;

  public SplashPresenter(SplashView view, Context context) {
    this.view = view;
    this.context = context;
  }
}
