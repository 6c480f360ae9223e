package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.calrelia.compareprices.R;
import com.calrelia.compareprices.data.model.CommonCodeParam;
import com.calrelia.compareprices.data.model.InitData;
import com.calrelia.compareprices.data.model.MyCurrency;
import com.calrelia.compareprices.data.model.Product;
import com.calrelia.compareprices.data.model.Store;
import com.calrelia.compareprices.util.MAJApp;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * AppUtils is a utility class providing various helper methods for the application.
 * It includes methods for managing products, stores, affiliate links, badge counts,
 * displaying UI elements like Snackbar and ads, handling country codes and currency,
 * opening URLs and in-app links, checking internet connectivity, and scheduling app rating prompts.
 * It also supports fetching product lists, custom tabs integration, and language-based string translation.
 */
public class AppUtils {

    /**
     * Randomly selects one part from a semicolon-separated string.
     *
     * @param parts A string containing multiple parts separated by ';'.
     * @return A randomly selected part, or "noun" if the input is null.
     */
    public static String pickRandomPart(String parts) {
        // Falls back to "noun" only for null input. An empty string splits into one empty part, so
        // it returns "" rather than "noun".
        String selectedPart = "noun";
        if (parts != null) {
            String[] words = parts.split(";");
            Random random = new Random();
            // split always yields at least one element, so words.length is at least 1 and nextInt
            // cannot receive zero.
            int randomIndex = random.nextInt(words.length);
            selectedPart = words[randomIndex];
        }
        return selectedPart;
    }


    /**
     * Returns a shuffled list of a specified number of unique products from the product list.
     * If {@link AppDataCache} has no product list, this method returns {@code null}.
     *
     * @param requiredNbrProduit the number of unique products to return.
     * @return a list of randomly selected unique products,
     *         or {@code null} if no valid data is available in {@link AppDataCache}.
     */
    public static List<Product> getRandomProducts(int requiredNbrProduit) {
        // Initialize an empty list for the result
        List<Product> result = new ArrayList<>();

        // Get the data from the cache (Singleton), null-safe
        List<Product> listInit = null;

        // The cache getter is called twice. The null check guards only the first call.
        if (AppDataCache.getInitData() != null) {
            listInit = AppDataCache.getInitData().getListInitProducts();
        }

        // Validate the input list
        if (listInit == null || listInit.size() == 0) {
            // No data available
            return null;
        }

        // Select unique random elements
        Random random = new Random();
        // Counts distinct products added. It stays below requiredNbrProduit only when the list holds
        // fewer distinct products.
        int selectedCount = 0;
        // Draws are without replacement: a shuffled copy is walked in order.
        List<Product> shuffled = new ArrayList<>(listInit);
        Collections.shuffle(shuffled, random);

        // Avoid infinite loop if requiredNbrProduit > listInit.size()
        for (int i = 0; i < listInit.size(); i++) {
            Product p = shuffled.get(i);

            // contains() uses Product.equals, so two entries counted as equal by it are treated as
            // one product.
            if (!result.contains(p)) {
                result.add(p);
                selectedCount++;
            }

            // Equality rather than >= is enough because selectedCount grows by one at a time. A
            // request of 0 or less never matches, so the loop runs all its draws.
            if (selectedCount == requiredNbrProduit) {
                break;
            }
        }

        // The result may be shorter than requested, but it is never null once the cache holds a
        // non-empty list.
        return result;
    }

    /**
     * Retrieves the affiliate enabled status for a given store based on its name.
     * <p>
     * This method looks up the store list stored in {@link AppDataCache} and checks
     * each store's name for a case-insensitive match with the provided {@code storeName}.
     * If a matching store is found, its {@code affiliateEnabled} status is returned.
     * If no match is found, the default value of {@code 1} (true) is returned.
     * </p>
     *
     * @param prefStore  the {@link SharedPreferences} instance used to access cached store data.
     * @param storeName  the name of the store to search for (case-insensitive).
     * @return {@code 0} if affiliate is disabled for the matching store,
     *         {@code 1} if affiliate is enabled or if no match is found.
     */
    private static int getStoreAffiliateFlag(SharedPreferences prefStore, String storeName) {
        // Iterate through the list of stores to find a match by name
        for (Store store : AppDataCache.getStores(prefStore)) {
            // The first store whose name matches wins. Later stores with the same name are
            // ignored.
            if (store.getName().equalsIgnoreCase(storeName)) {
                // This returns the stored flag as is. Callers treat only the value 1 as enabled.
                return store.getAffiliateEnabled();
            }
        }

        // Default to enabled if no matching store is found
        return 1;
    }


    /**
     * Searches for a {@link Store} whose name contains the given name, ignoring case differences.
     * <p>
     * This method looks up the store list stored in {@link AppDataCache} and returns
     * the first store whose name contains {@code storeName} (case-insensitive).
     * </p>
     *
     * @param storeName  the name to search for (case-insensitive).
     * @param prefStore  the {@link SharedPreferences} instance used to access cached store data.
     * @return the first matching store, or {@code null} if none is found.
     */
    public static Store findStoreByName(String storeName, SharedPreferences prefStore) {

        // getStores is called again for the loop. The null check covers only this first call.
        if (AppDataCache.getStores(prefStore) != null) {
            for (Store store : AppDataCache.getStores(prefStore)) {

                // This is a substring match, not an equality match. Searching "Bay" returns the
                // first store whose name contains "BAY" anywhere, so list order decides ties.
                if (store.getName().toUpperCase().contains(storeName.toUpperCase())) {
                    return store;
                }
            }
        }
        // Reached when there is no store list or when no name contains storeName.
        return null;
    }


    /**
     * This function translates specific category keys into a localized string
     * based on predefined categories that need to be translated.
     * If the category is part of this special list, the method returns a
     * localized string. Otherwise, it returns the original category string.
     *
     * @param ctx      The context used to fetch the string resources.
     * @param category The category to be translated.
     * @return The translated category string or the original if not found.
     */
    public static String translateCategory(final Context ctx, final String category) {
        // Switching on a String requires category to be non-null. The keys are matched exactly,
        // including case and spacing.
        switch (category) {
            case "Covers":
                return ctx.getString(R.string.covers);
            case "Screen Protectors":
                return ctx.getString(R.string.screen_protectors);
            case "Android Phones":
                return ctx.getString(R.string.android_phones);
            case "Chargers":
                return ctx.getString(R.string.chargers);
            case "Cellphone":
                return ctx.getString(R.string.cellphone);
            case "Phone Holders":
                return ctx.getString(R.string.phone_holders);
            case "Memory cards":
                return ctx.getString(R.string.memory_cards);
            case "Earphones":
                return ctx.getString(R.string.earphones);
            case "External battery":
                return ctx.getString(R.string.external_battery);
            case "iPhone":
                return ctx.getString(R.string.iphone);
            case "Smartwatch":
                return ctx.getString(R.string.smartwatch);
            case "Tablets":
                return ctx.getString(R.string.tablets);
            case "iPads":
                return ctx.getString(R.string.ipads);
            case "Adapters and converters":
                return ctx.getString(R.string.adapters_and_converters);
            case "Telephone & accessories":
                return ctx.getString(R.string.telephone_and_accessories);
            case "Car accessories":
                return ctx.getString(R.string.car_accessories);
            case "Cases & Covers":
                return ctx.getString(R.string.cases_and_covers);
            case "Cases":
                return ctx.getString(R.string.cases);
            case "Cheap phones":
                return ctx.getString(R.string.cheap_phones);
            case "Recommended phones":
                return ctx.getString(R.string.recommended_phones);
            case "Cables":
                return ctx.getString(R.string.cables);
            // Unlisted categories are shown untranslated, so a new category key needs both a case
            // here and a string resource.
            default:
                return category;
        }
    }


    /**
     * Retrieves the current country code (ISO 3166 alpha-2) based on the user's SIM card or network provider.
     * The result is cached in SharedPreferences to avoid repeated API calls.
     *
     * @param context The application context used to access SharedPreferences and system services.
     * @return The 2-letter country code (e.g., "US", "FR", "MA") or "XX" if the code cannot be determined.
     */
    public static String getCurrentCountry(Context context) {
        // Access shared preferences and initialize the editor for modifications
        SharedPreferences pref = context.getSharedPreferences("com.example.compareprices", Context.MODE_PRIVATE);
        // The editor is created up front but is only committed on the lookup path.
        SharedPreferences.Editor editor = pref.edit();

        // Check if the country code is already stored in SharedPreferences
        String currentCountry = pref.getString("current_country", "");

        // An empty stored value means "not yet determined". A failed lookup stores "" again, so
        // every call retries the lookup until it succeeds.
        if (currentCountry.equals("")) {
            // Stays null unless the SIM or network returns an ISO code of exactly two characters.
            String iso = null;

            // Attempt to retrieve the country code from the TelephonyManager
            try {
                // The exception handler below catches a missing service or a SecurityException,
                // leaving iso null.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The SIM country is preferred over the network country.
                String countryIso = telephonyManager.getSimCountryIso();
                // The length check rejects empty or malformed codes, so only two-letter values are
                // ever stored.
                if (countryIso != null && countryIso.length() == 2) {
                    // Use the SIM card's country code if available
                    iso = countryIso.toUpperCase(Locale.US);
                } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    // Fallback: Use the network country ISO for non-CDMA networks
                    countryIso = telephonyManager.getNetworkCountryIso();
                    // The network country is consulted only for non-CDMA phones, where that value
                    // is considered reliable. On CDMA phones a missing SIM country ends the
                    // lookup.
                    if (countryIso != null && countryIso.length() == 2) {
                        // Locale.US keeps upper-casing independent of the device language. Under
                        // Turkish rules, for example, "i" would not map to "I".
                        iso = countryIso.toUpperCase(Locale.US);
                    }
                }
            } catch (Exception e) {
                // Gracefully handle any exceptions
            }

            // Store the retrieved country code or an empty string if not found
            if (iso != null) {
                // A successful lookup is cached permanently. Later calls return it without
                // querying the TelephonyManager again.
                editor.putString("current_country", iso);
            } else {
                // Writing "" keeps the "undetermined" state, so the next call tries again.
                editor.putString("current_country", "");
            }
            // apply() updates the in-memory preferences at once and writes to disk asynchronously.
            editor.apply();

            // Return the country code or "XX" if it cannot be determined
            return iso == null ? "XX" : iso;
        } else {
            // Return the previously stored country code from SharedPreferences
            return pref.getString("current_country", "");
        }
    }


    /**
     * Retrieves the version code of the current app.
     *
     * This method queries the PackageManager to get the version code of the app
     * installed on the device. If the package manager is not available or there
     * is an issue finding the package info, it returns 0.
     *
     * @param context The application context used to access the PackageManager.
     * @return The version code of the app, or 0 if it cannot be found.
     */
    public static int getAppVersionCode(Context context) {
        // Stays 0 when the PackageManager is missing or the package lookup fails. Callers
        // comparing version codes then see a mismatch.
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                // Retrieve the version code from the package info
                versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // Ignore the exception if the package is not found
            }
        }
        return versionCode;
    }


    /**
     * Records the installation source of the current app.
     *
     * This method checks whether the app was installed from the Google Play Store.
     * The result is stored in the SharedPreferences.
     *
     * @param context The application context used to access SharedPreferences and PackageManager.
     */
    public static void recordInstallSource(Context context) {
        // Check if the installation source is Google Play
        boolean isInstalledFromPlay = false;
        // Any failure leaves isInstalledFromPlay false, and that false result is still saved
        // below.
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // The installer package name is null for sideloaded apps. TextUtils.isEmpty covers
            // both null and "".
            if (!TextUtils.isEmpty(installer) && installer.contains("vending")) {
                isInstalledFromPlay = true;
            }
        } catch (Exception e) {
            // Log.e needs a non-null message. An exception without a message would throw here.
            Log.e("exception: ", e.getMessage());
        }

        // Save the result to SharedPreferences
        SharedPreferences pref = context.getSharedPreferences("com.example.compareprices", Context.MODE_PRIVATE);
        // Both keys are written on every call. The "executed" flag marks that the check ran, not
        // that it found the Play installer.
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("app_install_verify_executed", true);
        editor.putBoolean("is_app_installed_from_google_play", isInstalledFromPlay);
        editor.apply();
    }


    /**
     * Checks if the app is currently running on an emulator.
     *
     * @return {@code true} if the app is running on an emulator,
     * {@code false} otherwise.
     */
    public static boolean isEmulator() {
        // && binds tighter than ||, so the first line needs both BRAND and DEVICE to start with
        // "generic". Every other test alone is enough to return true.
        if (android.os.Build.BRAND.startsWith("generic") && android.os.Build.DEVICE.startsWith("generic")
                || android.os.Build.FINGERPRINT.startsWith("generic")
                || android.os.Build.FINGERPRINT.startsWith("unknown")
                || android.os.Build.HARDWARE.contains("goldfish")
                || android.os.Build.HARDWARE.contains("ranchu")
                || android.os.Build.MODEL.contains("google_sdk")
                || android.os.Build.MODEL.contains("Emulator")
                || android.os.Build.MODEL.contains("Android SDK built for x86")
                || android.os.Build.MANUFACTURER.contains("Genymotion")
                || android.os.Build.PRODUCT.contains("sdk_google")
                || android.os.Build.PRODUCT.contains("google_sdk")
                || android.os.Build.PRODUCT.contains("sdk")
                || android.os.Build.PRODUCT.contains("sdk_x86")
                || android.os.Build.PRODUCT.contains("vbox86p")
                || android.os.Build.PRODUCT.contains("emulator")
                || android.os.Build.PRODUCT.contains("simulator")
                || android.os.Build.HOST.contains("ubuntu") || android.os.Build.HOST.contains("google")) {
            // Some checks are broad. The PRODUCT "sdk" test and the HOST "google"/"ubuntu" tests
            // match any value containing those substrings.
            return true;
        }
        return false;
    }

    /**
     * Checks that the app runs on a real device, was installed from Google Play
     * and that the current country is not "MA".
     *
     * @param context The application context.
     * @return {@code true} if all conditions are met, {@code false} otherwise.
     */
    public static boolean isEligibleDevice(Context context) {
        // is_app_installed_from_google_play defaults to false. Until recordInstallSource has run,
        // every device counts as not eligible.
        SharedPreferences pref = context.getSharedPreferences("com.example.compareprices", Context.MODE_PRIVATE);
        // isEmulator reads only static Build fields, so its result is the same for every call in a
        // process.
        boolean notEmulator = !isEmulator();
        // Both install source and emulator status must pass before the country test below matters.
        boolean eligible = pref.getBoolean("is_app_installed_from_google_play", false) && notEmulator;
        // getCurrentCountry may trigger a telephony lookup and write to preferences. An
        // undetermined country returns "XX", which passes this test.
        return !getCurrentCountry(context).equals("MA") && eligible;
    }


    // Fonction pour vérifier si une chaîne est nulle ou vide
    private static boolean isNullOrEmpty(String value) {
        // Only null and zero length count as empty. Whitespace-only strings pass.
        return value == null || value.isEmpty();
    }

    // Fonction pour vérifier la disponibilité de l'Internet (retourne toujours true)
    public static boolean isInternetAvailable(Context context) {
        // Because this returns true, the internet_unavailable snackbar in openUrl and openLink
        // appears only for a null or empty URL.
        return true;
    }


    // Fonction pour réactiver les vues cliquables
    private static void enableClick(View view) {
        // Called from a postDelayed callback, so it runs on the view's thread after the delay.
        view.setClickable(true);
    }

    // Fonction pour fermer l'activité si demandé
    private static void finishActivityIf(boolean isFinish, Activity activity, View view) {
        // The view parameter is unused. Only the flag decides whether the activity finishes.
        if (isFinish) {
            activity.finish();
        }
    }

    // Fonction Snack pour afficher un message à l'utilisateur
    public static Snackbar showSnackbar(final Activity activity, int message, int whichColor, boolean isFinish) {

        // Any whichColor other than 1, 2 or 3 leaves both colours at 0.
        int backgroundColor = 0;
        int actionTextColor = 0;

        // Case 3 uses red with white, which is the combination that openUrl and openLink use for
        // errors.
        switch (whichColor) {
            case 1:
                backgroundColor = ContextCompat.getColor(activity, R.color.dls_indigo_1);
                actionTextColor = ContextCompat.getColor(activity, R.color.dls_green_7);
                break;
            case 2:
                backgroundColor = ContextCompat.getColor(activity, R.color.dls_green_7);
                actionTextColor = ContextCompat.getColor(activity, R.color.white);
                break;
            case 3:
                backgroundColor = ContextCompat.getColor(activity, R.color.red);
                actionTextColor = ContextCompat.getColor(activity, R.color.white);
                break;
        }


        // Anchors to the window's root view, so this needs an Activity with an attached window,
        // not just any Context.
        Snackbar snackbar =
                Snackbar.make(activity.getWindow()
                                .getDecorView()
                                .getRootView(), activity.getString(message),
                        Snackbar.LENGTH_LONG);

        snackbar.getView().setBackgroundColor(backgroundColor);
        snackbar.setActionTextColor(actionTextColor)
                .setAction(activity.getString(R.string.close), view -> finishActivityIf(isFinish, activity, view))
                .show();
        return snackbar;
    }

    // Fonction pour lire un fichier texte depuis les fichiers assets
    public static String readAssetText(Context context, String fileName) {
        // The stream is not closed if read throws, because close is not in a finally block.
        try {
            InputStream is = context.getAssets().open(fileName);
            // available() is taken as the full asset size, and a single read() call is assumed to
            // fill the buffer.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // Returns null on failure. Callers that call .equals on the result without a null
            // check will throw.
            return null;
        }
    }

    // Fonction pour ouvrir une URL via un Intent
    private static void startViewIntent(Context context, String url, String campaign, String source, String additionalInfo) {
        // The campaign, source and additionalInfo parameters are not used. Only url reaches the
        // Intent.
        try {
            // Create the intent to open the URL
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Start the activity with the intent
            context.startActivity(intent);

        } catch (Exception e) {
            // Handle the case where no browser can handle the intent
            Toast.makeText(context, "Navigator not installed", Toast.LENGTH_LONG).show();
        }
    }

    // Fonction pour ouvrir un lien dans une page web
    public static void openUrl(Context context, String url) {
        // Check internet availability and ensure the URL is not null or empty
        if (isInternetAvailable(context) && !isNullOrEmpty(url)) {
            // If custom tabs are supported, use them to open the URL
            if (isCustomTabsSupported(context) != 0) {
                // Any failure while building or launching the custom tab falls back to a plain
                // ACTION_VIEW intent.
                try {
                    // Create a builder for the Custom Tabs Intent
                    CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();

                    // Configure the toolbar colors (optional)
                    CustomTabColorSchemeParams.Builder colorSchemeBuilder = new CustomTabColorSchemeParams.Builder();
                    // The light scheme alone is configured, with the same primary colour for every
                    // slot.
                    intentBuilder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_LIGHT,
                            colorSchemeBuilder
                                    .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                                    .setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                                    .setNavigationBarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                                    .build()
                    );

                    // The extra below is added after build(), directly onto the built intent,
                    // because the builder has no setter for it.
                    CustomTabsIntent customTabsIntent = intentBuilder.build();
                    // Disable URL bar hiding during scrolling
                    customTabsIntent.intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", false);

                    // Launch the custom tab with the provided URL
                    customTabsIntent.launchUrl(context, Uri.parse(url));

                } catch (Exception e) {
                    // Catch any exception and start a regular browser intent
                    startViewIntent(context, url, "", "privacy", "privacy");
                }

            } else {
                // If custom tabs are not supported, open in a regular browser
                startViewIntent(context, url, "", "privacy", "privacy");
            }

        } else {
            // Show a Snackbar if the internet is unavailable or the URL is empty
            showSnackbar((Activity) context, R.string.internet_unavailable, 3, false);
        }
    }

    // Fonction pour ouvrir un lien dans l'application ou dans un navigateur externe
    public static void openLink(Context context, String url, String category, String label,
                                String content, int linkId) {

        // Check how we should open the link based on `linkId`


        // If the user wants to open the link in-app
        if (linkId == 0) {
            // Check internet availability and ensure the URL is not null or empty
            if (isInternetAvailable(context) && !isNullOrEmpty(url)) {
                // If custom tabs are supported, use them to open the URL
                if (isCustomTabsSupported(context) != 0) {
                    // This repeats openUrl's custom tab setup and also sets a back-arrow close
                    // icon.
                    try {
                        // Create a builder for the Custom Tabs Intent
                        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();

                        // Configure the toolbar colors
                        CustomTabColorSchemeParams.Builder colorSchemeBuilder = new CustomTabColorSchemeParams.Builder();
                        intentBuilder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_LIGHT,
                                colorSchemeBuilder
                                        .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                                        .setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                                        .setNavigationBarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                                        .build()
                        );

                        // Set the back button drawable
                        intentBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_custom_tabs_arrow_back_24));

                        // The extra is put on the built intent, which is the same pattern as in
                        // openUrl.
                        CustomTabsIntent customTabsIntent = intentBuilder.build();
                        // Disable URL bar hiding during scrolling
                        customTabsIntent.intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", false);

                        // Launch the custom tab with the provided URL
                        customTabsIntent.launchUrl(context, Uri.parse(url));

                    } catch (Exception e) {
                        // Catch any exception and start a regular browser intent
                        startViewIntent(context, url, category, label, content);
                    }
                } else {
                    // If custom tabs are not supported, open in a regular browser
                    startViewIntent(context, url, category, label, content);
                }
            } else {
                // Show a Snackbar if the internet is unavailable or the URL is empty
                showSnackbar((Activity) context, R.string.internet_unavailable, 3, false);
            }
        } else {
            // Open the link in an external browser
            try {
                // Uri.parse(null) throws. Unlike the branch above, this one has no URL check, so a
                // null URL ends up in the catch block.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
                // Handle the case where no browser can handle the intent
                Toast.makeText(context, "Navigator not installed", Toast.LENGTH_LONG).show();
            }
        }
    }

    // Fonction pour désactiver un bouton temporairement
    public static void disableClickTemporarily(View view, long delayMillis) {
        // The view stops taking clicks immediately. It is re-enabled once, after delayMillis,
        // through the view's message queue.
        view.setClickable(false);
        view.postDelayed(() -> enableClick(view), delayMillis);
    }

    // Fonction pour extraire un nombre d'une chaîne de texte
    public static String extractNumber(String number) {
        // Keeps digits, dots and minus signs and drops everything else. For example, "US
        // $1,299.50" becomes "1299.50" and "-5 €" becomes "-5". Several dots are kept as they are,
        // such as "1.2.3".
        return number.replaceAll("[^\\d.-]", "").trim();
    }

    // Fonction pour remplacer la taille d'image "s-l<n>" dans une URL
    public static String resizeImageUrl(String url, int size) {
        // Replaces every "s-l" followed by digits. For example, ".../s-l225.jpg" with size 500
        // becomes ".../s-l500.jpg".
        return url.replaceAll("s-l\\d+", "s-l" + size);
    }

    // Fonction pour encoder une URL en UTF-8
    private static String urlEncode(String str) {
        try {
            // Encodes every reserved character, so the whole URL can be embedded as a single query
            // value. For example, "&" becomes "%26" and "/" becomes "%2F".
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            Log.e("exception: ", e.getMessage());
        }
        // Returns null only when encoding throws. A null str throws from encode and ends up here.
        return null;
    }


    // Fonction pour construire un lien d'affiliation en fonction des paramètres
    public static String buildAffiliateLink(Context context, SharedPreferences prefStore, String url, String storeName) {
        // The encoded form is used only for the redirect parameter. The raw url is still returned
        // for excluded countries.
        String urlEncode = urlEncode(url);

        // This is the default result when encoding fails.
        String urlAffiliate = url;

        // Si l'URL encodée n'est pas nulle, procéder à la construction du lien affilié
        if (urlEncode != null) {
            // Vérifier si le pays est exclu pour ce magasin
            if (isExcludedCountry(context, prefStore, storeName)) {
                urlAffiliate = url;  // Ne pas modifier l'URL
            } else {
                // The encoded original URL travels as the ulp parameter.
                urlAffiliate = "https://alitems.com/g/YOUR_AFFILIATE_ID/?subid=compareprices&ulp=" + urlEncode;
            }

        }

        // Retourner l'URL d'affiliation construite
        return urlAffiliate;
    }

    public static String identityTag(String tag) {
        return tag;
    }

    public static String identityUrl(String url) {
        return url;
    }


    public static String identityText(String text) {
        return text;
    }

    /**
     * Parameters are appended with "&", so url must already contain a query string.
     */
    public static String buildCountryAffiliateLink(Context context, SharedPreferences prefStore, String url, String storeName) {
        String urlAffiliate = url;
        // Read before the exclusion check, which calls getCurrentCountry again, so country lookups
        // may repeat within one call.
        final String countryActive = AppUtils.getCurrentCountry(context);
        // An unknown store name yields 1, which counts as enabled.
        final int affiliateEnabled = AppUtils.getStoreAffiliateFlag(prefStore, storeName);

        // Either an excluded country or a flag other than 1 returns the URL unchanged.
        if (isExcludedCountry(context, prefStore, storeName) || affiliateEnabled != 1) {
            return urlAffiliate;
        }

        String baseUrl = url;

        // Matching is on the two-letter code returned by getCurrentCountry. Codes not listed here,
        // including "XX", use the default parameters.
        switch (countryActive) {
            case "FR":
                baseUrl += "&mkcid=1&mkrid=" + "709-53476-19255-0" + "&siteid=" + "71";
                break;
            case "DE":
                baseUrl += "&mkcid=1&mkrid=" + "707-53477-19255-0" + "&siteid=" + "77";
                break;
            case "GB":
                baseUrl += "&mkcid=1&mkrid=" + "710-53481-19255-0" + "&siteid=" + "3";
                break;
            case "AU":
                baseUrl += "&mkcid=1&mkrid=" + "705-53470-19255-0" + "&siteid=" + "15";
                break;
            case "CA":
                baseUrl += "&mkcid=1&mkrid=" + "706-53473-19255-0" + "&siteid=" + "2";
                break;
            case "IT":
                baseUrl += "&mkcid=1&mkrid=" + "724-53478-19255-0" + "&siteid=" + "101";
                break;
            case "ES":
                baseUrl += "&mkcid=1&mkrid=" + "1185-53479-19255-0" + "&siteid=" + "186";
                break;
            case "AT":
                baseUrl += "&mkcid=1&mkrid=" + "5221-53469-19255-0" + "&siteid=" + "16";
                break;
            case "NL":
                baseUrl += "&mkcid=1&mkrid=" + "1346-53482-19255-0" + "&siteid=" + "146";
                break;
            case "BE":
                baseUrl += "&mkcid=1&mkrid=" + "1553-53471-19255-0" + "&siteid=" + "23";
                break;
            case "IE":
                baseUrl += "&mkcid=1&mkrid=" + "5282-53468-19255-0" + "&siteid=" + "205";
                break;
            case "CH":
                baseUrl += "&mkcid=1&mkrid=" + "5222-53480-19255-0" + "&siteid=" + "193";
                break;
            default:
                baseUrl += "&mkcid=1&mkrid=" + "711-53200-19255-0" + "&siteid=" + "0";
                break;
        }

        // The same trailing parameters are added for every country.
        urlAffiliate = baseUrl + "&campid=YOUR_CAMPAIGN_ID&customid=compare_prices&toolid=10001&mkevt=1";

        return urlAffiliate;

    }

    /**
     * Checks if an affiliate link should not be modified for a specific country
     * based on the "excludeAffCountry" value for the store.
     */
    private static boolean isExcludedCountry(
            Context context,
            SharedPreferences prefStore,
            String storeName) {
        // Any exception from the store list or a store's fields is swallowed and counts as not
        // excluded.
        try {
            for (Store store : AppDataCache.getStores(prefStore)) {
                // The country must appear as a substring of excludeAffCountry. A list like "FR;DE"
                // matches "FR" and "DE", and it also matches any code that forms part of another
                // entry.
                if (store.getName().equalsIgnoreCase(storeName)
                        && store.getExcludeAffCountry() != null
                        && store.getExcludeAffCountry().toUpperCase().contains(getCurrentCountry(context))) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            // On error, continue without exclusion.
        }
        return false;
    }

    /**
     * Checks if the user should check for app updates based on the number of times
     * the app is opened and whether an update is available.
     *
     * <p>This method checks if the app is open for a specific number of times (defined in
     * {@link CommonCodeParam#getNbrMajApp()}) and if a new version is available. If conditions
     * are met, it launches the {@link MAJApp} activity for an update check.</p>
     *
     * @param context The application context.
     * @param prefApp The SharedPreferences instance for storing app-related preferences.
     * @param cCode   The {@link CommonCodeParam} object containing parameters for update checks.
     */
    public static void checkAppUpdate(Context context, SharedPreferences prefApp, CommonCodeParam cCode) {
        // A single editor is reused. Each apply() commits the changes made so far.
        SharedPreferences.Editor editor = prefApp.edit();

        // Increment the app opening counter
        if (prefApp.getInt("nbr_maj_app", 0) == 0) {
            // The first call only starts the counter. No update check runs on it.
            editor.putInt("nbr_maj_app", 1);
            editor.apply();
        } else {
            // After apply(), the in-memory value is updated at once, so the read below sees the
            // incremented count.
            editor.putInt("nbr_maj_app", prefApp.getInt("nbr_maj_app", 0) + 1);
            editor.apply();

            // Check if it's time to perform an update check and if there's an internet connection
            if (prefApp.getInt("nbr_maj_app", 0) >= cCode.getNbrMajApp() && isInternetAvailable(context)) {
                // Check if a new app version is available
                if (cCode.getAppVersion() != AppUtils.getAppVersionCode(context)) {
                    // The counter resets only when a launch happens. With matching versions it
                    // keeps growing, and every later call rechecks.
                    editor.putInt("nbr_maj_app", 0);
                    editor.apply();

                    // Start the MAJApp activity for an update check
                    Intent myIntent = new Intent(context, MAJApp.class);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK, and that flag is not set here.
                    context.startActivity(myIntent);
                }
            }
        }
    }


    /**
     * Converts a price from one currency to another using the provided conversion rate.
     *
     * <p>This method extracts the numeric value from the input price string, converts it using
     * the given rate, and appends the target currency code to the formatted result.</p>
     *
     * @param price    The original price string, which may contain a numeric value and a currency symbol.
     * @param currency The target currency code (e.g., "EUR", "USD").
     * @param currRate The conversion rate to apply.
     * @return The converted price as a formatted string followed by the target currency code.
     *         Returns the price without commas if conversion fails.
     */
    public static String convertPrice(String price, String currency, float currRate) {
        // Return early if the price is null or empty
        if (price == null || price.equals("")) return price;

        // Remove commas from the price string for proper parsing
        price = price.replace(",", "");

        // Initialize DecimalFormat to ensure proper number formatting. The symbols are fixed, so
        // 1234.567 formats as "1,234.57" whatever the device's locale.
        DecimalFormat df = new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(2); // Limit to 2 decimal places

        // A non-numeric price, such as "N/A" reduced to "", makes valueOf throw, and the
        // comma-free string is returned.
        try {
            // Extract the numeric part of the price
            Float floatPrice = Float.valueOf(extractNumber(price));

            // Apply the conversion rate
            floatPrice = floatPrice * currRate;

            // Format the converted price and replace grouping commas with spaces
            price = df.format(floatPrice).replace(",", " ");

            // Append the target currency code
            price = price + " " + currency;

        } catch (Exception ignored) {
            // Return the price without commas if any exception occurs during conversion
            return price;
        }

        // Return the converted and formatted price
        return price;
    }


    /**
     * Loads the currency conversion rate based on the provided country code.
     *
     * <p>This method retrieves the currency and conversion rate from a stored JSON file
     * (`currency.json`), matching the provided country code with the relevant entry.
     * The currency and its rate are then saved to SharedPreferences for later use.</p>
     *
     * @param context The application context, used for accessing SharedPreferences and assets.
     * @param ccode   The country code, used to find the corresponding currency rate.
     */
    public static void loadCurrencyRate(Context context, String ccode) {
        // Access SharedPreferences for storing currency data
        SharedPreferences pref = context.getSharedPreferences("com.example.compareprices", Context.MODE_PRIVATE);
        // A matching country writes both keys. No match writes nothing, so the earlier values
        // remain.
        SharedPreferences.Editor editor = pref.edit();

        // Read the JSON file containing currency rates
        String currency = readAssetText(context, "currency.json");

        // Check if the currency data is not empty
        if (!currency.equals("")) {
            // Define the type for GSON parsing
            Type typeList = new TypeToken<List<MyCurrency>>() {}.getType();

            // Parse the JSON data into a list of MyCurrency objects
            List<MyCurrency> lstCurr = new Gson().fromJson(currency, typeList);

            // Loop through the list of currencies to find a match based on country code
            for (MyCurrency curr : lstCurr) {
                // A null code_country on any entry throws before later entries are checked.
                if (curr.getCode_country().equalsIgnoreCase(ccode)) {
                    // Save the currency code and rate to SharedPreferences
                    editor.putString("currency", curr.getCode());
                    // The rate is narrowed to float. Very precise rates lose digits beyond about
                    // seven significant figures.
                    editor.putFloat("currency_rate", (float) curr.getRate());
                    break; // Exit loop once a match is found
                }
            }
        } else {
            // If the currency data is empty, set the default currency to USD
            editor.putString("currency", "USD");
        }
        // Apply changes to SharedPreferences
        editor.apply();
    }

    /**
     * Nothing is broadcast or saved unless the app's own launcher activity can be resolved.
     */
    public static void updateBadgeCount(Context context, int badgeCount) {
        try {
            String launcherClassName = getLauncherActivityName(context);
            if (launcherClassName == null) {
                return;
            }
            // This is a broadcast for launchers that listen for this action. Others ignore it, and
            // no delivery error is reported.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", badgeCount);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", launcherClassName);
            context.sendBroadcast(intent);

            // Save badge count to SharedPreferences
            SharedPreferences.Editor editor = context.getSharedPreferences("com.example.compareprices", Context.MODE_PRIVATE).edit();
            // The count is stored only after the broadcast is sent, so getBadgeCount reflects the
            // last value that was sent.
            editor.putInt("badge_count", badgeCount);
            editor.apply();
        } catch (Exception e) {
            Log.i("myDebug", "Cannot setBadge: " + e.getMessage());
        }
    }


    public static int getBadgeCount(Context context) {
        // Defaults to 0 before any count has been stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.example.compareprices", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("badge_count", 0);
    }


    private static String getLauncherActivityName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Matches on package name. Multiple launcher activities return whichever the
            // PackageManager lists first.
            for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
                if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                    // ActivityInfo.name is already fully qualified.
                    return resolveInfo.activityInfo.name; // No need to prepend with package name
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // null tells updateBadgeCount to skip the badge update.
        return null;
    }



    /**
     * Sets the default maximum result counts per store in the app's preferences.
     */
    public static void setDefaultLimits(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.example.compareprices",
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Set values to store in preferences
        // persisted to internal storage, asynchronously
        editor.putBoolean("j_soup_nbr_max_executed", true);

        // These values are written unconditionally, so each call restores the defaults over any
        // user changes.
        editor.putInt("nbr_max_amazon", 30);
        editor.putInt("nbr_max_ebay", 30);
        editor.putInt("nbr_max_ali_express",30);
        editor.putInt("nbr_max_bang_good", 2);
        editor.putInt("nbr_max_gear_best", 2);

        editor.apply();
    }


    /**
     * Checks if the current day of the month is different from the day stored in the preferences.
     *
     * @param sharedPreferences The preferences holding the last AdMob click day
     * @return A boolean indicating whether the current day of the month is different from the stored day.
     */
    public static boolean isAdMobClickNewDay(SharedPreferences sharedPreferences) {
        int currentDay = getCurrentDayOfMonth();
        // The default 0 never equals a real day (1 to 31), so the first check always reports a new
        // day.
        int adMobClickDay = sharedPreferences.getInt("ad_mob_click_day", 0);
        // Only the day of the month is compared. The same day number in a different month counts
        // as the same day.
        return adMobClickDay != currentDay;
    }

    /**
     * Checks if the current day of the month is different from the day stored in the preferences.
     *
     * @param sharedPreferences The preferences holding the last Facebook click day
     * @return A boolean indicating whether the current day of the month is different from the stored day.
     */
    public static boolean isFacebookClickNewDay(SharedPreferences sharedPreferences) {
        int currentDay = getCurrentDayOfMonth();
        // This uses the same day-only comparison as isAdMobClickNewDay. A click on the 5th also
        // blocks the 5th of the next month.
        int facebookClickDay = sharedPreferences.getInt("facebook_click_day", 0);
        return facebookClickDay != currentDay;
    }

    /**
     * Returns the current day of the month.
     */
    public static int getCurrentDayOfMonth() {
        // The "dd" pattern always yields "01" to "31", and Integer.valueOf parses the leading zero
        // away.
        return Integer.valueOf(new SimpleDateFormat("dd", Locale.getDefault()).format(new Date()));
    }

    /**
     * Schedules a prompt to rate the app after a certain duration has passed.
     *
     */
    public static void scheduleRatePrompt(Context ctx, boolean back) {
        // start_time defaults to 0. If it is missing, the elapsed time spans decades and passes
        // the one-minute check.
        SharedPreferences sPref = ctx.getSharedPreferences(
                "com.example.compareprices",
                Context.MODE_PRIVATE
        );

        // Calculate the time the app has been used in minutes
        long openedDuration = (System.currentTimeMillis() - sPref.getLong("start_time", 0)) / (60 * 1000);

        // Log the duration for debugging purposes
        Log.i("myDebug", "Using duration:" + openedDuration);

        // If the user hasn't clicked to rate the app yet and the app has been open for at least 1 minute
        if (!sPref.getBoolean("is_rate_btn_click", false)
                && !AppDataCache.isRatePromptShown()
                && openedDuration >= 1) {
            // The flag is set before the delayed post, so repeat calls during the 500 ms wait
            // cannot queue a second prompt.
            AppDataCache.setRatePromptShown(true); // Mark the rate prompt as shown

            // Handler to post the rate prompt on the main thread after a 500ms delay
            Handler handler = new Handler(Looper.getMainLooper());
            // The runnable holds ctx until it runs, which is at least 500 ms.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Check if the context is valid and activity is not finishing or destroyed
                    if (ctx instanceof Activity) {
                        // The state is rechecked at run time, since the activity may have closed
                        // during the delay. A non-Activity context never shows the prompt.
                        if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
                            // Launch the RatePrompt dialog
                            RatePrompt.show(ctx, back);
                        }
                    }
                }
            };
            // Runs on the main looper no matter which thread called this.
            handler.postDelayed(runnable, 500); // Delay of 500ms before showing the prompt
        }
    }

    /**
     * Posts the rate prompt on the main thread after a 500ms delay.
     *
     * @param ctx  The context from the calling activity or fragment.
     * @param back A boolean flag indicating whether the back action should occur.
     */
    public static void postRatePrompt(Context ctx, boolean back) {
        // Handler to post the rate prompt on the main thread after a delay
        Handler handler = new Handler(Looper.getMainLooper());
        // Unlike scheduleRatePrompt, this has no rate-click, duration or already-shown checks, and
        // it does not set the shown flag.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Check if the context is valid and the activity is not finishing or destroyed
                if (ctx instanceof Activity) {
                    // A non-Activity context or a finishing activity skips the prompt silently.
                    if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
                        // Launch the rate prompt dialog
                        RatePrompt.show(ctx, back);
                    }
                }
            }
        };
        // Post a delayed task with a 500ms delay before showing the prompt
        handler.postDelayed(runnable, 500);
    }


    /**
     * Custom tab helper function
     * Detects whether a browser supporting CustomTabs is installed; the result is cached in the preferences.
     *
     * @param context the context used to access the preferences and the PackageManager
     * @return the number of packages found supporting CustomTabs (0 or 1)
     */
    private static int isCustomTabsSupported(Context context) {

        SharedPreferences prefStore = context.getSharedPreferences(
                "com.example.compareprices",
                Context.MODE_PRIVATE
        );
        // The editor is used only on the first, uncached path.
        SharedPreferences.Editor editor = prefStore.edit();

        // --- Check if we have already verified the number of custom tabs on the phone ---
        if (prefStore.getInt("pack_sup_custom_tab", 0) == 0) {

            PackageManager pm = context.getPackageManager();
            Intent activityIntent;

            // Get default VIEW intent handler.
            try {
                // This is a probe URL used only to list the browsers that handle web links.
                activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://google.com"));
            } catch (Exception e) {
                Log.e("myDebug", e.getMessage() + "");
                activityIntent = null;
            }

            // If activityIntent were null here, queryIntentActivities would throw.
            List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
            List<ResolveInfo> packagesSupportingCCT = new ArrayList<>();

            // Stop at the first package that supports CustomTabs.
            for (ResolveInfo info : resolvedActivityList) {

                Intent serviceIntent = new Intent();
                serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                serviceIntent.setPackage(info.activityInfo.packageName);

                if (pm.resolveService(serviceIntent, 0) != null) {
                    // The break stops at the first match, so the stored count is only ever 0 or 1.
                    packagesSupportingCCT.add(info);
                    break;
                }
            }

            // Save and return the count.
            editor.putInt("pack_sup_custom_tab", packagesSupportingCCT.size());
            editor.apply();
            // A positive result is cached and read back on later calls without querying again.
            return packagesSupportingCCT.size();
        }


        // --- End of: Check if we have already verified the number of custom tabs on the phone ---
        return prefStore.getInt("pack_sup_custom_tab", 0);
    }


    public static Document fetchDocument(String url, String userAgent)
    {
        Document doc = null;

        // Two requests go out. The cookies from the first are sent with the second.
        try {
            // A first POST request collects the session cookies
            Map<String, String> cookies = Jsoup.connect(url)
                    .method(Connection.Method.POST)
                    .execute()
                    .cookies();

            // The 60-second timeout applies only to this second request. The first uses Jsoup's
            // default.
            doc = Jsoup.connect(url)
                    .userAgent(userAgent)
                    .referrer("http://www.google.com")
                    .timeout(60000).cookies(cookies).get();
        } catch (Exception e) {
            // Every branch leads to a null result. The message checks only decide between
            // returning early and falling through.
            if (e.getMessage() != null) {
                if (e.getMessage().toLowerCase().contains("handshake")) {
                    doc = null; // Handle SSL handshake exceptions gracefully
                } else if (e.getMessage().toLowerCase().contains("unable to resolve host")) {
                    doc = null ;
                    return doc; // Handle host resolution issues
                } else if (e.getMessage().toLowerCase().contains("failed to connect")) {
                    doc = null ;
                    return doc; // Handle connection failures
                } else if (e.getMessage().contains("HTTP error fetching")) {
                    doc = null ;
                    return doc; // Handle HTTP fetch errors
                } else if (e.getMessage().contains("Read error")) {
                    doc = null;
                    return doc; // Handle read errors
                }
            }
            // A null message, or one matching none of the cases, also ends in null.
            doc = null;
        }
        return doc;
    }

    public static String getAppPackageName() {
        return "com.example.compareprices";
    }

    public static List<Product> getRelatedProducts2(Context context) {

        InitData initData;
        // The parsed init.json is cached on first use, so later calls skip the asset read and
        // parsing.
        if (AppDataCache.getInitData() == null) {

            String text = readAssetText(context, "init.json");
            // A null from readAssetText throws here instead of returning null.
            if (!text.equals("")) {
                Type initDataType = new TypeToken<InitData>() {}.getType();
                initData = new Gson().fromJson(text, initDataType);
                if (initData != null) {
                    AppDataCache.setInitData(initData);
                }else{
                    return null;
                }
            }else{
                return null;
            }

        } else {
            initData = AppDataCache.getInitData();
        }
        // This may still return null if init.json has no related2 list.
        return initData.getRelated2Products();
    }

    public static List<Product> getRelatedProducts6(Context context) {
        InitData initData;
        // This uses the same load-and-cache path as getRelatedProducts2, sharing one cached
        // InitData.
        if (AppDataCache.getInitData() == null) {

            String text = readAssetText(context, "init.json");
            if (!text.equals("")) {
                Type initDataType = new TypeToken<InitData>() {}.getType();
                initData = new Gson().fromJson(text, initDataType);
                if (initData != null) {
                    AppDataCache.setInitData(initData);
                }else{
                    return null;
                }
            }else{
                return null;
            }

        } else {
            initData = AppDataCache.getInitData();
        }
        // This may return null if the related6 list is absent.
        return initData.getRelated6Products();
    }

    public static AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The display width in pixels is converted to dp below.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Ad width in dp, minus a 12dp margin
        int adWidth = (int) (widthPixels / density) - 12;

        // Then you can get the adaptive ad size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

}
