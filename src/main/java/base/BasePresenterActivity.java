package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * Sets the content view from getViewConfig() ("layoutId"), binds the views when "binding" is
 * false, then calls initialize(), where a screen injects itself and sets its presenter.
 */
public abstract class BasePresenterActivity<T> extends AppCompatActivity {

  protected T presenter;
  protected FirebaseAnalytics analytics;
  private Unbinder unbinder;

  protected abstract Map<String, Object> getViewConfig();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Map<String, Object> config = getViewConfig();
    // "layoutId" must map to an Integer; a missing key throws when it is unboxed.
    setContentView((Integer) config.get("layoutId"));
    // Only an explicit Boolean.FALSE binds. A missing key or true skips ButterKnife and leaves
    // unbinder null.
    if (Boolean.FALSE.equals(config.get("binding"))) {
      unbinder = ButterKnife.bind(this);
    }
    analytics = FirebaseAnalytics.getInstance(this);
    // Runs after the views are bound and analytics is set, so subclasses can use both in
    // initialize.
    initialize();
  }

  public void initialize() {
  }

  public void setPresenter(T presenter) {
    this.presenter = presenter;
  }

  public T getPresenter() {
    return presenter;
  }

  @Override
  protected void onDestroy() {
    if (unbinder != null) {
      unbinder.unbind();
    }
    super.onDestroy();
  }
}
