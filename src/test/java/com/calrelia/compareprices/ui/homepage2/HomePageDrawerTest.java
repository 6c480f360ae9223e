/*
 * Drives HomePageActivity2's navigation drawer, options menu, currency picker and notification
 * badge under Robolectric, and checks the intents, toasts, dialogs and preferences each action
 * leaves behind. Most tests start from open(), which takes a loaded screen from
 * HomePageActivity2Test.openLoaded() and then empties the queue of started activities, so next()
 * returns only intents fired by the test's own actions. The inherited prefs carry state from one
 * opening to the next, which is how the support-us item can depend on how often the screen was
 * opened and whether rating was accepted.
 */
package com.calrelia.compareprices.ui.homepage2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calrelia.compareprices.AppTest;
import com.calrelia.compareprices.R;
import com.calrelia.compareprices.data.model.Product;
import com.calrelia.compareprices.ui.displayoffer.DisplayOffer;
import com.calrelia.compareprices.ui.favorite.FavoriteListActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.util.AppDataCache;
import app.util.AppUtils;
import app.util.RatePrompt;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomePageDrawerTest extends AppTest {

  /**
   * Compared as an exact string in both the rating and the share checks.
   */
  private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.example.compareprices";

  /**
   * Reassigned by each open(), so the helpers below act on the newest instance.
   */
  private HomePageActivity2 home;

  private HomePageActivity2 open() {
    home = HomePageActivity2Test.openLoaded();
    // Without this clear, next() could return an intent the screen started while loading rather
    // than one fired by the drawer.
    shadowOf(home).clearNextStartedActivities();
    return home;
  }

  private void select(int id) {
    // Calls the listener with the menu item directly, so the drawer never has to be opened or laid
    // out.
    home.onNavigationItemSelected(home.navigationView.getMenu().findItem(id));
  }

  private Intent next() {
    // Pops one intent per call, so each select() is read with exactly one next().
    return shadowOf(home).getNextStartedActivity();
  }

  private boolean supportUsVisible() {
    return home.navigationView.getMenu().findItem(R.id.support_us).isVisible();
  }

  @Test
  public void drawerOpensThePagesFavouritesAndAFeedbackMail() {
    open();
    select(R.id.privacy);
    assertEquals("https://example.com/privacy", next().getDataString());
    select(R.id.terms_condition);
    assertEquals("https://example.com/terms", next().getDataString());
    select(R.id.favorite);
    assertEquals(FavoriteListActivity.class.getName(), next().getComponent().getClassName());
    select(R.id.feedback);
    Intent mail = next();
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

    // With activity checking on, startActivity throws when nothing resolves the intent, which is
    // how the second feedback tap reaches the no-mail-client toast.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    select(R.id.feedback);
    assertEquals(home.getString(R.string.noEmailClientInstalled), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void supportUsShowsFromTheSecondOpeningUntilTheAppIsRated() {
    open();
    // After one opening the item is hidden and after the next open() it shows, so the count of
    // openings must survive across instances.
    assertFalse(supportUsVisible());
    open();
    assertTrue(supportUsVisible());

    select(R.id.support_us);
    // Advancing the main looper by 500 ms lets the delayed prompt appear before getLatestDialog()
    // is read.
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs the work the positive button posted, so the preference writes and the store intent
    // exist before the asserts.
    ShadowLooper.idleMainLooper();
    assertTrue(prefs.getBoolean("is_rate_btn_click", false));
    // Accepting marks the rate button as clicked and turns the rate feature off, which is what
    // keeps the item hidden on the next open().
    assertFalse(prefs.getBoolean("enable_rate_app", true));
    assertEquals(STORE_PAGE, next().getDataString());
    open();
    assertFalse(supportUsVisible());

    // Asked with back, closing the prompt also closes the screen.
    RatePrompt.show(home, true);
    ShadowDialog.getLatestDialog().dismiss();
    // Lets callbacks posted by the dismissal run before isFinishing() is read.
    ShadowLooper.idleMainLooper();
    assertTrue(home.isFinishing());
  }

  @Test
  public void aPickedCurrencyIsStoredAndTheRelatedPricesShowInIt() {
    // Built through a controller instead of open() because the same instance must later go through
    // pause() and resume().
    ActivityController<HomePageActivity2> controller = Robolectric.buildActivity(HomePageActivity2.class).setup();
    home = controller.get();
    // Flipper child 1 is the loaded state; waiting for it makes sure the related-products list
    // exists before the currency changes.
    waitFor(() -> home.flipper.getDisplayedChild() == 1);

    select(R.id.currency);
    ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    int fr = 0;
    // Scans the rows for the French euro label; if it is missing, getItem() eventually throws and
    // the test fails.
    while (!choices.getAdapter().getItem(fr).toString().equals("EUR (FR)")) {
      fr++;
    }
    shadowOf(choices).performItemClick(fr);
    assertEquals("EUR", prefs.getString("currency", ""));
    // The pick stores both the code and its rate, and the float 0.92 is compared within 1e-6.
    assertEquals(0.92f, prefs.getFloat("currency_rate", 0f), 1e-6);

    // A different adapter after pause and resume shows that the list was rebuilt, which is how the
    // new currency reaches the rows.
    Object before = home.rvRelatedProduct.getAdapter();
    controller.pause().resume();
    assertTrue(before != home.rvRelatedProduct.getAdapter());
    // RecyclerView creates children only in a layout pass, so a manual 1000 by 2000 pixel measure
    // and layout gives getChildAt(0) a bound row.
    home.rvRelatedProduct.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    home.rvRelatedProduct.layout(0, 0, 1000, 2000);
    TextView price = home.rvRelatedProduct.getChildAt(0).findViewById(R.id.tv_product_price);
    // The actual price text is the failure message, so a wrong suffix shows its value.
    assertTrue(price.getText().toString(), price.getText().toString().endsWith(" EUR"));
  }

  @Test
  public void optionsMenuSharesOpensOtherAppsAndTheNotifiedOffer() {
    open();
    shadowOf(home).clickMenuItem(R.id.action_share_app);
    Intent chooser = next();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // Sharing wraps the send intent in a chooser, so the text is read from the chooser's
    // EXTRA_INTENT.
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE));
    shadowOf(home).clickMenuItem(R.id.action_others_apps);
    assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", next().getDataString());

    shadowOf(home).clickMenuItem(R.id.action_notifications);
    assertEquals(home.getString(R.string.notification_not_found), ShadowToast.getTextOfLatestToast());
    // With no notification_product stored, the item only toasts and starts nothing.
    assertNull(next());

    Product offer = new Product();
    offer.setTitle("Smartwatch deal");
    offer.setProductUrl("https://example.com/deal?id=1");
    // The offer is stored as Gson JSON, and the screen is expected to pass it on to DisplayOffer
    // as a serializable product extra.
    prefs.edit().putString("notification_product", new Gson().toJson(offer)).apply();
    shadowOf(home).clickMenuItem(R.id.action_notifications);
    Intent display = next();
    assertEquals(DisplayOffer.class.getName(), display.getComponent().getClassName());
    assertEquals("Smartwatch deal", ((Product) display.getSerializableExtra("product")).getTitle());
  }

  @Test
  public void theBadgeShowsTheStoredCountAndClearsOnNotifications() {
    // The count is stored before opening, so the screen reads 3 when it builds its badge.
    AppUtils.updateBadgeCount(RuntimeEnvironment.getApplication(), 3);
    open();
    TextView badge = home.findViewById(R.id.cart_badge);
    assertEquals(View.VISIBLE, badge.getVisibility());
    assertEquals("3", badge.getText().toString());

    ((View) badge.getParent()).performClick();
    // The click on the badge's parent hides the badge and resets the stored count to 0.
    assertEquals(View.GONE, badge.getVisibility());
    assertEquals(0, AppUtils.getBadgeCount(home));
  }
}
