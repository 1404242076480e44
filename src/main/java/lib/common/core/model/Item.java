package lib.common.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JSON object from the server or one set of request parameters. It travels between screens as
 * the Intent extra "data".
 */
public class Item implements Parcelable {

    private final JSONObject json;

    public Item() {
        this(new JSONObject());
    }

    public Item(JSONObject json) {
        this.json = json;
    }

    /**
     * Any value comes back as text: "12" for a number, the JSON text for a nested array or
     * object. A missing key or a JSON null gives the fallback.
     */
    public String getString(String key, String fallback) {
        Object value = json.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return fallback;
        }
        return value.toString();
    }

    /**
     * A whole number: "12" and 12 both give 12. A missing key, or a value that is no number, gives
     * the fallback.
     */
    public int getInt(String key, int fallback) {
        return json.optInt(key, fallback);
    }

    public Item put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public Item putString(String key, String value) {
        return put(key, value);
    }

    public Item putInt(String key, int value) {
        return put(key, value);
    }

    public JSONObject toJson() {
        return json;
    }

    /**
     * Keys and values URL-encoded as UTF-8, in the order they were put, for example
     * "cat=5&per_page=30&page=1". An empty item gives "".
     */
    public String toQueryString() {
        StringBuilder query = new StringBuilder();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(key, StandardCharsets.UTF_8))
                    .append('=')
                    .append(URLEncoder.encode(getString(key, ""), StandardCharsets.UTF_8));
        }
        return query.toString();
    }

    public JSONObject build() {
        return toJson();
    }

    public String dump() {
        try {
            return json.toString(2);
        } catch (JSONException e) {
            return json.toString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            try {
                return new Item(new JSONObject(source.readString()));
            } catch (JSONException e) {
                return new Item();
            }
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
