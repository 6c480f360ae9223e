package mvp;

import android.content.Context;

/**
 * The favourites screen's presenter; the activity reads the favourites from the database itself.
 */
public class FavoriteListModule {

  private final FavoriteListView view;
  private final Context context;

  /**
   * Both arguments are stored as given and are not checked for null.
   */
  public FavoriteListModule(FavoriteListView view, Context context) {
    this.view = view;
    this.context = context;
  }
}
