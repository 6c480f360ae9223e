/*
 * Robolectric tests of the home page's ad slots and token registration, on a device marked as
 * installed from Google Play and with the config's ad network list cut to "ADMOB" through a server
 * restart. They check which ad view fills the top slot and the bottom product row depending on the
 * per-network click-day preferences, and that the messaging token reaches the server with flag 1
 * when the open-notification counter is set and with flag 0 once notifications are refused.
 */
package com.calrelia.compareprices.ui.homepage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.calrelia.compareprices.AppTest;
import com.calrelia.compareprices.adapter.ProductListAdapterNew;
import com.calrelia.compareprices.data.model.ProductAndStore;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.util.AppUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Ads run through the stand-ins of stubs/ on an eligible device (installed from the store).
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageAdsTest extends AppTest {

  @Before
  public void eligibleDevice() throws Exception {
    // Written before any activity is built, so the first load already sees the install source.
    prefs.edit().putBoolean("is_app_installed_from_google_play", true).apply();
    restartServerWithConfig("\"ADMOB;FACEBOOK\"", "\"ADMOB\"");
  }

  private static List<ProductAndStore> rows(HomePageActivity2 home) {
    return ((ProductListAdapterNew) home.rvRelatedProduct.getAdapter()).getItems();
  }

  /**
   * restartServerWithConfig rebuilds config.json from the source file each time, so this test's
   * restart must repeat the ADMOB replacement next to the caching one.
   */
  @Test
  public void adMobTakesTheTopSlotAndFacebookTheBottomRowUntilAdMobIsClicked() throws Exception {
    // The bottom ad row needs two products: with caching on, the database gives exactly two.
    restartServerWithConfig("\"ADMOB;FACEBOOK\"", "\"ADMOB\"", "\"cacheEnabled\": 0", "\"cacheEnabled\": 1");
    HomePageActivity2Test.cacheProducts("Cached one", "Cached two");
    HomePageActivity2 home = HomePageActivity2Test.openLoaded();
    // Three rows are the two cached products plus the ad row; the ads appear after the page has
    // loaded, hence the wait.
    waitFor(() -> home.flipperAd.getDisplayedChild() == 1 && rows(home).size() == 3);

    assertTrue(home.adBannerContainerTop.getChildAt(0) instanceof AdView);
    assertEquals(3, rows(home).get(2).getType());
    // The type 3 row holds the bottom container itself as its item, compared by identity.
    assertTrue(rows(home).get(2).getItem() == home.adBannerContainerBottom);
    assertTrue(home.adBannerContainerBottom.getChildAt(0) instanceof NativeAdLayout);

    ((ViewGroup) home.adBannerContainerTop.getChildAt(0)).getChildAt(0).performClick();
    // Advancing 200 ms of looper time lets the work posted after the click run.
    ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    assertEquals(2, home.flipperAd.getDisplayedChild());
    // The click is stored as today's day of month, the same value the next test writes to mark a
    // network as clicked today.
    assertEquals(AppUtils.getCurrentDayOfMonth(), prefs.getInt("ad_mob_click_day", 0));
  }

  @Test
  public void aNetworkClickedTodayGivesWayToTheOtherOrToTheFallback() {
    // With AdMob marked as clicked today, the native layout is expected in the top slot instead.
    prefs.edit().putInt("ad_mob_click_day", AppUtils.getCurrentDayOfMonth()).apply();
    HomePageActivity2 home = HomePageActivity2Test.openLoaded();
    waitFor(() -> home.flipperAd.getDisplayedChild() == 1);
    assertTrue(home.adBannerContainerTop.getChildAt(0) instanceof NativeAdLayout);

    prefs.edit().putInt("facebook_click_day", AppUtils.getCurrentDayOfMonth()).apply();
    // With both networks clicked today, page 2 shows and the top container stays empty.
    HomePageActivity2 again = HomePageActivity2Test.openLoaded();
    ShadowLooper.idleMainLooper();
    assertEquals(2, again.flipperAd.getDisplayedChild());
    assertEquals(0, again.adBannerContainerTop.getChildCount());
  }

  @Test
  public void theTokenIsRegisteredAfterFiftyOpeningsAndWhenNotificationsAreRefused() {
    // A saved token and a counter of 50 lead to registration on opening; the server records each
    // posted form.
    prefs.edit().putString("fcm_token", "token-1").putInt("nbr_open_notification", 50).apply();
    HomePageActivity2 home = HomePageActivity2Test.openLoaded();
    waitFor(() -> server.getTokens().size() == 1);
    assertEquals("1", server.getTokens().get(0).get("flag"));
    // Registration is expected to reset the counter to 0.
    assertEquals(0, prefs.getInt("nbr_open_notification", -1));

    ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
    assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
    // Reporting the refusal must send the same token again with flag 0.
    home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[]{PackageManager.PERMISSION_DENIED});
    waitFor(() -> server.getTokens().size() == 2);
    Map<String, String> refused = server.getTokens().get(1);
    assertEquals("token-1", refused.get("token"));
    assertEquals("0", refused.get("flag"));
  }
}
