/*
 * Runs the app's startup path under Robolectric: builds SplashActivity, takes the intent it
 * launched and starts HomePageActivity2 with it, then waits until the flipper leaves its loading
 * page. It then lays out the window, prints the related products section card by card, asserts at
 * least one card and renders the window into a PNG under target. AppTest starts the server on PORT
 * and resets the cache beforehand.
 */
package com.calrelia.compareprices;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrelia.compareprices.ui.homepage2.HomePageActivity2;
import com.calrelia.compareprices.ui.launch.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the app at SplashActivity against the stub server, follows
 * it to the home page, prints what the home page shows and saves target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp extends AppTest {

  @Test
  public void start() throws Exception {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // The home page is built from the intent the splash screen started, so it receives whatever
    // extras the splash put there.
    Intent next = shadowOf(splash).getNextStartedActivity();
    HomePageActivity2 home = Robolectric.buildActivity(HomePageActivity2.class, next).setup().get();
    android.widget.ViewFlipper flipper = home.findViewById(R.id.flipper);
    // waitFor keeps idling the main looper so posted results can move the flipper off child 0,
    // failing after 20 seconds.
    waitFor(() -> flipper.getDisplayedChild() != 0);

    System.out.println("== " + home.getTitle());
    RecyclerView related = home.findViewById(R.id.rv_related_product);
    View decor = home.getWindow().getDecorView();
    // Measuring and laying out the decor at its current size makes the RecyclerView create its
    // cards before they are read.
    decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
    decor.layout(0, 0, decor.getWidth(), decor.getHeight());
    System.out.println(((TextView) home.findViewById(R.id.tv_related_product_title)).getText() + ":");
    for (int i = 0; i < related.getChildCount(); i++) {
      View card = related.getChildAt(i);
      System.out.println("  " + ((TextView) card.findViewById(R.id.tv_product_title)).getText()
          + " | " + ((TextView) card.findViewById(R.id.tv_product_price)).getText()
          + " | " + ((TextView) card.findViewById(R.id.tv_product_store)).getText());
    }
    // The random draw may repeat a product, so the home page shows one or two.
    assertTrue(related.getChildCount() > 0);

    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    // FileOutputStream fails unless the target directory exists; quality 100 has no effect on
    // lossless PNG.
    try (FileOutputStream out = new FileOutputStream("target/home.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: target/home.png");
  }
}
