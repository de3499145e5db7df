/*
 * Keeps the compare list as one JSON array of string maps in a private preferences file. Every
 * read parses it anew, and adding a car writes the whole list back.
 */
package cn.branonex.baojia.compare;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The car types the user put aside to compare (car_id, car_name), kept in preferences. */
public class CompareMenuHelper {
    private static final String KEY = "compare_cars";
    private final SharedPreferences prefs;

    public CompareMenuHelper(Context context) {
        prefs = context.getSharedPreferences("bj_compare", Context.MODE_PRIVATE);
    }

    /**
     * Returns a fresh list on each call, so changes to it are kept only through addCompareCar.
     */
    public List<Map<String, String>> getCompareCars() {
        List<Map<String, String>> cars = new Gson().fromJson(prefs.getString(KEY, "[]"),
                new TypeToken<List<Map<String, String>>>() {
                }.getType());
        // Gson can yield null, as it does for a stored "null", so callers always get a list.
        return cars == null ? new ArrayList<Map<String, String>>() : cars;
    }

    public int getCompareCount() {
        return getCompareCars().size();
    }

    /** Adds the car once; false when it is already there. */
    public boolean addCompareCar(Map<String, String> car) {
        List<Map<String, String>> cars = getCompareCars();
        // Duplicates are matched by car_id alone, so a car with the same id but another name is
        // still refused.
        for (Map<String, String> c : cars) {
            if (c.get("car_id").equals(car.get("car_id"))) {
                return false;
            }
        }
        cars.add(car);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new car.
        prefs.edit().putString(KEY, new Gson().toJson(cars)).apply();
        return true;
    }
}
