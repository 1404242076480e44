package lib.common.core.util;

import lib.common.core.model.Item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Turns response text into Items. Text that is not the expected JSON throws JSONException.
 */
public class CommentParser {

    public static ArrayList<Item> parseList(String text) throws JSONException {
        return parseList(new JSONArray(text));
    }

    /**
     * Every entry must be an object.
     */
    public static ArrayList<Item> parseList(JSONArray array) throws JSONException {
        ArrayList<Item> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(new Item(array.getJSONObject(i)));
        }
        return items;
    }

    public static ArrayList<Item> parse(String text) throws JSONException {
        return parseList(text);
    }

    public static Item parseObject(String text) throws JSONException {
        return new Item(new org.json.JSONObject(text));
    }
}
