/*
 * Home screen presenter contract: data loading and token registration with an integer flag.
 */
package homepage;

public interface HomePagePresenter {
  void loadData();

  void registerToken(String token, int flag);
}
