package ua.com.lanvaza.a4to1;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The tasks in play order: the word to spell and the asset names of its four pictures.
 */
public class Task {

    /**
     * The index is the level that TaskActivity reads from preferences.
     */
    static final ArrayList<HashMap<String, String>> data = new ArrayList<>();

    static {
        add("SUN");
        add("TREE");
        add("WATER");
    }

    // The pictures of a word are the assets "<word>1.png" .. "<word>4.png".
    static void add(String word) {
        HashMap<String, String> task = new HashMap<>();
        task.put("word", word);
        for (int i = 1; i <= 4; i++) {
            // Names are lower case: "SUN" gives "sun1.png" to "sun4.png".
            task.put("image" + i, word.toLowerCase() + i + ".png");
        }
        data.add(task);
    }
}
