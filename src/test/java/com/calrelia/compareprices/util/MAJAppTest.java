/*
 * Opens MAJApp and checks its two buttons: update starts a view intent for the app's store page
 * and leaves the screen open, while later finishes it. The false isFinishing() after the update
 * click is what separates the two buttons' effects.
 */
package com.calrelia.compareprices.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calrelia.compareprices.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MAJAppTest {

  @Test
  public void updateOpensTheStorePageAndLaterCloses() {
    MAJApp update = Robolectric.buildActivity(MAJApp.class).setup().get();

    update.findViewById(R.id.btn_update).performClick();
    assertEquals("https://play.google.com/store/apps/details?id=com.example.compareprices",
        shadowOf(update).getNextStartedActivity().getDataString());
    assertFalse(update.isFinishing());

    update.findViewById(R.id.btn_later).performClick();
    assertTrue(update.isFinishing());
  }
}
