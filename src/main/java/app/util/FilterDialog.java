/*
 * Shows an alert dialog with a minimum and a maximum price field and, when the apply button is
 * pressed, passes the two parsed bounds to the presenter's filterProducts. The presenter is given
 * at construction and kept for the dialog's life.
 */
package app.util;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calrelia.compareprices.R;

import productlist.ProductListPresenter;

/**
 * Asks for a minimum and a maximum price and filters the current list through the presenter. An
 * empty field sets no bound.
 */
public class FilterDialog extends DialogFragment {

  private final ProductListPresenter presenter;

  public FilterDialog(ProductListPresenter presenter) {
    this.presenter = presenter;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The parent is null because the AlertDialog supplies its own container for the view set with
    // setView.
    View view = requireActivity().getLayoutInflater().inflate(R.layout.filter_dialog, null);
    EditText minPrice = view.findViewById(R.id.et_min_price);
    EditText maxPrice = view.findViewById(R.id.et_max_price);
    return new AlertDialog.Builder(requireContext())
        .setTitle(R.string.filter)
        .setView(view)
        .setPositiveButton(R.string.apply, (dialog, which) -> presenter.filterProducts(
            bound(minPrice, 0f), bound(maxPrice, Float.MAX_VALUE)))
        .setNegativeButton(R.string.close, null)
        .create();
  }

  /**
   * Trims the text and parses it as a float, so " 12.5 " gives 12.5. A blank field returns the
   * fallback, so with both fields empty the filter runs from 0 to Float.MAX_VALUE.
   */
  private static float bound(EditText field, float none) {
    String text = field.getText().toString().trim();
    return text.isEmpty() ? none : Float.parseFloat(text);
  }
}
