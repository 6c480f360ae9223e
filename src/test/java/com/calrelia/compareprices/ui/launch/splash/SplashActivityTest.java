/*
 * Launches SplashActivity with the SIM country set to fr and checks that the first run marks each
 * one-time step as done, stores per-store result limits, the country and the currency with its
 * rate, then finishes into HomePageActivity2. A second launch after editing stored values shows
 * that those steps are guarded by their flags: the edited limit and currency survive, and only the
 * hand-off to the home page repeats.
 */
package com.calrelia.compareprices.ui.launch.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.calrelia.compareprices.AppTest;
import com.calrelia.compareprices.ui.homepage2.HomePageActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {

  @Test
  public void firstLaunchSetsUpOnceThenOpensTheHomePage() {
    TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.TELEPHONY_SERVICE);
    // The lowercase SIM ISO fr is what the test expects to become country FR, currency EUR and
    // rate 0.92.
    shadowOf(telephony).setSimCountryIso("fr");

    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

    assertTrue(prefs.getBoolean("app_install_verify_executed", false));
    assertTrue(prefs.getBoolean("j_soup_nbr_max_executed", false));
    assertTrue(prefs.getBoolean("init", false));
    assertEquals(30, prefs.getInt("nbr_max_amazon", 0));
    assertEquals(2, prefs.getInt("nbr_max_bang_good", 0));
    assertEquals("FR", prefs.getString("current_country", ""));
    assertEquals("EUR", prefs.getString("currency", ""));
    assertEquals(0.92f, prefs.getFloat("currency_rate", 0f), 1e-6);
    // The splash finishes itself after starting the home page.
    assertTrue(splash.isFinishing());
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(HomePageActivity2.class.getName(), next.getComponent().getClassName());

    // A second launch repeats none of the first-run steps.
    prefs.edit().putInt("nbr_max_amazon", 5).putString("currency", "USD").apply();
    splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    assertEquals(5, prefs.getInt("nbr_max_amazon", 0));
    assertEquals("USD", prefs.getString("currency", ""));
    assertEquals(HomePageActivity2.class.getName(),
        shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
  }
}
