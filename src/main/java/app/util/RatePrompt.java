package app.util;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.calrelia.compareprices.R;

/**
 * Asks the user to rate the app. Rating records the click, stops further prompts and opens the
 * app's store page; with back, closing the prompt also finishes the activity.
 */
public class RatePrompt {

  public static void show(Context ctx, boolean back) {
    AlertDialog dialog = new AlertDialog.Builder(ctx)
        .setTitle(R.string.rate_title)
        .setPositiveButton(R.string.rate_now, (d, which) -> {
          // Mode 0 is MODE_PRIVATE. This is the same file AppComponent injects, so the screens see
          // these flags.
          ctx.getSharedPreferences("com.example.compareprices", 0).edit()
              .putBoolean("is_rate_btn_click", true)
              .putBoolean("enable_rate_app", false)
              .apply();
          AppUtils.openLink(ctx, "https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName(),
              "rate", "rate", "rate", 1);
        })
        .setNegativeButton(R.string.later, null)
        .create();
    // With back, ctx must be an Activity or the cast throws. Dismiss fires after either button and
    // after a cancel, so every close finishes it.
    if (back) {
      dialog.setOnDismissListener(d -> ((Activity) ctx).finish());
    }
    dialog.show();
  }
}
