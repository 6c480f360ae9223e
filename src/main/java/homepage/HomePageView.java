/*
 * Callbacks through which the home screen learns that data loaded or failed.
 */
package homepage;

public interface HomePageView {
  void showErrorView();

  void onDataLoaded();
}
