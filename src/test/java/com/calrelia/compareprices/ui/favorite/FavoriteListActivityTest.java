/*
 * Robolectric tests of FavoriteListActivity: which flipper page it shows for a signed-in or
 * signed-out user, and where Up and Back lead depending on whether it was opened from a
 * notification. Favourites are seeded through the same AppDataCache database the activity reads,
 * and the from_notification extra chosen in open decides the navigation.
 */
package com.calrelia.compareprices.ui.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calrelia.compareprices.AppTest;
import com.calrelia.compareprices.data.dao.ProductDao;
import com.calrelia.compareprices.data.model.Product;
import com.calrelia.compareprices.ui.homepage2.HomePageActivity2;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppDataCache;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListActivityTest extends AppTest {

  /**
   * Builds and fully sets up the activity with only the from_notification extra.
   */
  private static FavoriteListActivity open(boolean fromNotification) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteListActivity.class)
        .putExtra("from_notification", fromNotification);
    return Robolectric.buildActivity(FavoriteListActivity.class, intent).setup().get();
  }

  @Test
  public void listsTheFavouritesOfASignedInUserElseTheEmptyPage() {
    Product liked = new Product();
    liked.setProductUrl("https://example.com/liked?id=1");
    Product other = new Product();
    other.setProductUrl("https://example.com/other?id=2");
    ProductDao productDao = AppDataCache.getDatabase(RuntimeEnvironment.getApplication()).productDao();
    productDao.insertAllProducts(Arrays.asList(liked, other));
    // Only one of the two stored products is marked favourite, so the list must hold exactly one.
    productDao.updateFavorite(liked.getProductUrl(), true);

    FavoriteListActivity favorites = open(false);
    // Page 1 is the list; page 2, checked below, is the empty page.
    assertEquals(1, favorites.flipper.getDisplayedChild());
    assertEquals(1, favorites.rvFavorite.getAdapter().getItemCount());

    FirebaseAuth.getInstance().signOut();
    try {
      assertEquals(2, open(false).flipper.getDisplayedChild());
    } finally {
      // Restored in finally so a failing assertion cannot leave later tests signed out.
      FirebaseAuth.getInstance().signIn();
    }
  }

  @Test
  public void fromTheNotificationUpAndBackLandOnTheHomePage() {
    // A nonzero start shows that opening from a notification resets the counter to 0.
    prefs.edit().putInt("nbr_open_notification", 7).apply();
    FavoriteListActivity favorites = open(true);
    assertEquals(0, prefs.getInt("nbr_open_notification", -1));
    // This test inserts no favourites, so the empty page is expected.
    assertEquals(2, favorites.flipper.getDisplayedChild());

    shadowOf(favorites).clickMenuItem(android.R.id.home);
    assertTrue(favorites.isFinishing());
    // Opened from a notification, Up finishes the activity and starts the home page.
    assertEquals(HomePageActivity2.class.getName(),
        shadowOf(favorites).getNextStartedActivity().getComponent().getClassName());

    FavoriteListActivity back = open(true);
    back.onBackPressed();
    assertTrue(back.isFinishing());
    // Back behaves like Up in the notification case.
    assertEquals(HomePageActivity2.class.getName(),
        shadowOf(back).getNextStartedActivity().getComponent().getClassName());

    FavoriteListActivity plain = open(false);
    shadowOf(plain).clickMenuItem(android.R.id.home);
    assertTrue(plain.isFinishing());
    // Opened normally, Up only finishes and starts nothing.
    assertNull(shadowOf(plain).getNextStartedActivity());
  }
}
