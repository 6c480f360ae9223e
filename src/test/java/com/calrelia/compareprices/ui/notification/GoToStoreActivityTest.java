/*
 * Launches GoToStoreActivity with or without a Product extra and checks which URL it opens. open()
 * builds the intent and runs the activity through setup(), while goToStoreFlag() replaces the
 * shared config in AppDataCache, so each test sets the flag before opening. A notification posted
 * beforehand shows that the screen clears what the notification manager holds.
 */
package com.calrelia.compareprices.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calrelia.compareprices.data.model.CommonCodeParam;
import com.calrelia.compareprices.data.model.Product;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.util.AppDataCache;

@RunWith(RobolectricTestRunner.class)
public class GoToStoreActivityTest {

  private static GoToStoreActivity open(Product product) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoToStoreActivity.class);
    // A null product leaves the extra out entirely, which is the missing-product case.
    if (product != null) {
      intent.putExtra("product", product);
    }
    return Robolectric.buildActivity(GoToStoreActivity.class, intent).setup().get();
  }

  private static void goToStoreFlag(int flag) {
    // The config is parsed from JSON with only this field, and it applies to every activity opened
    // after the call.
    AppDataCache.setConfig(new Gson().fromJson("{\"goToStoreFromNotifEnable\": " + flag + "}", CommonCodeParam.class));
  }

  @Test
  public void opensTheAffiliateUrlWhenTheFlagIsOnElseTheProductUrl() {
    NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    // Posting one notification first lets the size check below show that opening the screen
    // removes it.
    notifications.notify(99, new Notification.Builder(RuntimeEnvironment.getApplication(), "offers")
        .setSmallIcon(android.R.drawable.ic_dialog_info).build());
    Product product = new Product();
    product.setProductUrl("https://example.com/item?id=1");
    product.setProductAffUrl("https://example.com/item?id=1&aff=1");

    goToStoreFlag(1);
    GoToStoreActivity store = open(product);
    assertEquals(product.getProductAffUrl(), shadowOf(store).getNextStartedActivity().getDataString());
    assertEquals(0, shadowOf(notifications).size());
    // Analytics events are observed through ShadowLog under the FirebaseAnalytics tag, and the
    // first entry must name this screen's event.
    assertFalse(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
    assertEquals("GoToStoreActivity_from_notification", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);

    goToStoreFlag(0);
    // With the flag at 0, the plain product URL is opened instead of the affiliate one.
    assertEquals(product.getProductUrl(), shadowOf(open(product)).getNextStartedActivity().getDataString());
  }

  @Test
  public void withoutAProductItShowsAnErrorAndFinishes() {
    assertTrue(open(null).isFinishing());
    // Without a product, the screen toasts ERROR and finishes itself.
    assertEquals("ERROR", ShadowToast.getTextOfLatestToast());
  }
}
