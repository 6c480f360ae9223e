/*
 * Shows a dialog listing the currencies parsed from the currency.json asset; picking one loads
 * that entry's rate through AppUtils and raises the needsRefresh flag in AppDataCache.
 */
package util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.calrelia.compareprices.R;
import com.calrelia.compareprices.data.model.MyCurrency;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.AppDataCache;
import app.util.AppUtils;

import java.util.List;

/**
 * Lets the user pick the currency of the prices from currency.json.
 */
public class CurrencyUtils {

  public static void showCurrencyPicker(Activity activity) {
    List<MyCurrency> currencies = new Gson().fromJson(AppUtils.readAssetText(activity, "currency.json"),
        new TypeToken<List<MyCurrency>>() {}.getType());
    String[] names = new String[currencies.size()];
    for (int i = 0; i < names.length; i++) {
      // Each label is the code followed by code_country in parentheses, kept in list order so the
      // dialog's index maps back to the same entry.
      names[i] = currencies.get(i).getCode() + " (" + currencies.get(i).getCode_country() + ")";
    }
    new AlertDialog.Builder(activity)
        .setTitle(R.string.currency)
        .setItems(names, (dialog, which) -> {
          // The index the dialog reports picks the same entry that produced the label.
          AppUtils.loadCurrencyRate(activity, currencies.get(which).getCode_country());
          AppDataCache.needsRefresh = true;
        })
        .show();
  }
}
