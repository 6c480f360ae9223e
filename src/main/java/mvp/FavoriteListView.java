/*
 * Marker interface for the favourites screen's view; it declares no methods.
 */
package mvp;

public interface FavoriteListView {
}
