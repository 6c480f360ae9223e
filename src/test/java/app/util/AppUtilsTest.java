/*
 * Robolectric tests of AppUtils helpers working on the app's preferences file: affiliate links per
 * country and store, the update check counter, and conversion of scraped price text. Each test
 * starts from the stores list that storeList loads, and the country helper switches
 * current_country between assertions, so each expected link depends on the write just before it.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.calrelia.compareprices.data.model.CommonCodeParam;
import com.calrelia.compareprices.util.MAJApp;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

  private static final String EBAY_ITEM = "http://localhost/store/ebay/itm/E1?hash=itemE1";
  /**
   * Suffix that every country affiliate link in these tests ends with, after the country's own
   * parameters.
   */
  private static final String TAIL = "&campid=YOUR_CAMPAIGN_ID&customid=compare_prices&toolid=10001&mkevt=1";

  private Application app;
  private SharedPreferences prefs;

  @Before
  public void storeList() throws Exception {
    app = RuntimeEnvironment.getApplication();
    prefs = app.getSharedPreferences("com.example.compareprices", 0);
    // The path is relative to the working directory, so the tests must run from the project root;
    // the text goes under the "stores" key that DataRepository.fetchStores also writes.
    prefs.edit().putString("stores", new String(Files.readAllBytes(Paths.get("stubs", "data", "stores.json")))).apply();
  }

  private void country(String code) {
    prefs.edit().putString("current_country", code).apply();
  }

  @Test
  public void countryAffiliateLinkTakesTheCountrysParametersOrTheDefault() {
    country("FR");
    // The item URL already carries a query, so the country parameters are expected to join it with
    // '&'.
    assertEquals(EBAY_ITEM + "&mkcid=1&mkrid=709-53476-19255-0&siteid=71" + TAIL,
        AppUtils.buildCountryAffiliateLink(app, prefs, EBAY_ITEM, "eBay"));
    country("GB");
    assertEquals(EBAY_ITEM + "&mkcid=1&mkrid=710-53481-19255-0&siteid=3" + TAIL,
        AppUtils.buildCountryAffiliateLink(app, prefs, EBAY_ITEM, "eBay"));
    country("JP");
    // The store name given in lower case here is still expected to receive country parameters.
    assertEquals(EBAY_ITEM + "&mkcid=1&mkrid=711-53200-19255-0&siteid=0" + TAIL,
        AppUtils.buildCountryAffiliateLink(app, prefs, EBAY_ITEM, "ebay"));
  }

  @Test
  public void excludedCountryOrDisabledStoreKeepsTheUrl() throws Exception {
    country("DZ");
    // For DZ the item URL is expected back unchanged.
    assertEquals(EBAY_ITEM, AppUtils.buildCountryAffiliateLink(app, prefs, EBAY_ITEM, "eBay"));
    country("FR");
    // FR with this other store name also leaves the URL untouched.
    assertEquals(EBAY_ITEM, AppUtils.buildCountryAffiliateLink(app, prefs, EBAY_ITEM, "Banggood"));

    String amazonItem = "http://localhost/store/amazon/dp/A1?ref=sr";
    // The general builder is expected to URL-encode the whole item URL into the ulp parameter.
    assertEquals("https://alitems.com/g/YOUR_AFFILIATE_ID/?subid=compareprices&ulp=" + URLEncoder.encode(amazonItem, "UTF-8"),
        AppUtils.buildAffiliateLink(app, prefs, amazonItem, "Amazon"));
    country("MA");
    assertEquals(amazonItem, AppUtils.buildAffiliateLink(app, prefs, amazonItem, "Amazon"));
  }

  @Test
  public void updateCheckStartsTheUpdateScreenWhenTheOpeningsReachTheLimitAndVersionsDiffer() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // nbrMajApp 3 is the opening limit. Traced: calls one and two raise nbr_maj_app to 1 and 2
    // without starting anything; the third reaches 3, starts MAJApp and resets the count to 0.
    CommonCodeParam newer = new Gson().fromJson("{\"nbrMajApp\": 3, \"appVersion\": 2}", CommonCodeParam.class);
    AppUtils.checkAppUpdate(activity, prefs, newer);
    AppUtils.checkAppUpdate(activity, prefs, newer);
    assertEquals(2, prefs.getInt("nbr_maj_app", 0));
    assertNull(shadowOf(activity).getNextStartedActivity());

    AppUtils.checkAppUpdate(activity, prefs, newer);
    assertEquals(MAJApp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertEquals(0, prefs.getInt("nbr_maj_app", -1));

    CommonCodeParam current = new Gson().fromJson("{\"nbrMajApp\": 3, \"appVersion\": 1}", CommonCodeParam.class);
    // With appVersion 1 a count already past the limit just rises from 5 to 6 and no screen opens.
    prefs.edit().putInt("nbr_maj_app", 5).apply();
    AppUtils.checkAppUpdate(activity, prefs, current);
    assertEquals(6, prefs.getInt("nbr_maj_app", 0));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void convertPriceAppliesTheRateAndKeepsWhatItCannotRead() {
    // 1,299.50 times 0.5 gives 649.75, so the prefix and grouping comma are expected to be skipped
    // when reading.
    assertEquals("649.75 EUR", AppUtils.convertPrice("US $1,299.50", "EUR", 0.5f));
    // 1,234.00 times 2 gives 2468, expected with a space as group separator and no decimals.
    assertEquals("2 468 MAD", AppUtils.convertPrice("$1,234.00", "MAD", 2f));
    assertEquals("N/A", AppUtils.convertPrice("N/A", "EUR", 0.5f));
    assertNull(AppUtils.convertPrice(null, "EUR", 0.5f));

    Locale device = Locale.getDefault();
    // Under the French locale 2,469.14 times 0.5 must still print 1234.57 with a dot, so the
    // output is not meant to follow the default locale; finally restores the device locale for
    // later tests.
    Locale.setDefault(Locale.FRANCE);
    try {
      assertEquals("1 234.57 EUR", AppUtils.convertPrice("$2,469.14", "EUR", 0.5f));
    } finally {
      Locale.setDefault(device);
    }
  }
}
