/*
 * Persists two lists of favorite point ids, one under the spots key and one under the places key,
 * chosen by JecoPoint.isSpot. Adding and removing each read the whole list, change it and put it
 * back. The read methods return an empty list when nothing is stored.
 */
package biz.welnorix.solmevan.helpers;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.models.JecoPoint;

import it.app3.android.ut.store.AndroidStore;

import java.util.ArrayList;
import java.util.List;

public class FavoritePlaces {

    public static List<Integer> getFavoritePlaces() {
        List<Integer> favorites = (List<Integer>) GuidesApplication
                .getStore()
                .get(
                    "LOCAL_PLACES",
                    AndroidStore.StoreType.Persistent
                );

        if(favorites == null) {
            favorites = new ArrayList<>();
        }

        return favorites;
    }

    public static List<Integer> getFavoriteSpots() {
        List<Integer> favorites = (List<Integer>) GuidesApplication
                .getStore()
                .get(
                    "LOCAL_SPOTS",
                    AndroidStore.StoreType.Persistent
                );

        if(favorites == null) {
            favorites = new ArrayList<>();
        }

        return favorites;
    }

    public static boolean isFavorite(JecoPoint point) {
        if(point.isSpot()) {
            return getFavoriteSpots().contains(point.getId());
        } else {
            return getFavoritePlaces().contains(point.getId());
        }
    }

    public static void removeFavorite(JecoPoint point) {
        List<Integer> favorites;

        if(point.isSpot()) {
            favorites = getFavoriteSpots();
        } else {
            favorites = getFavoritePlaces();
        }

        // Removes only the first matching id and stops. When the id is absent, the list is still
        // written back unchanged.
        for(int i = 0; i < favorites.size(); i++) {
            if(favorites.get(i) == point.getId()) {
                favorites.remove(i);
                break;
            }
        }

        // The key is chosen by isSpot again, matching the list read above.
        GuidesApplication.getStore().put(
            point.isSpot() ? "LOCAL_SPOTS" : "LOCAL_PLACES",
            favorites,
            AndroidStore.StoreType.Persistent
        );
    }

    public static void addFavorite(JecoPoint point) {
        List<Integer> favorites;

        if(point.isSpot()) {
            favorites = getFavoriteSpots();
        } else {
            favorites = getFavoritePlaces();
        }

        // Duplicates are rejected without a store write, so this path adds each id at most once.
        if(favorites.contains(point.getId())) {
            return;
        }

        favorites.add(point.getId());

        GuidesApplication.getStore().put(
            point.isSpot() ? "LOCAL_SPOTS" : "LOCAL_PLACES",
            favorites,
            AndroidStore.StoreType.Persistent
        );
    }
}
