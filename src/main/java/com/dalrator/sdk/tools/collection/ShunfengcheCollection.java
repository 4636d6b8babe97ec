package com.dalrator.sdk.tools.collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A collection that a user keeps on the server: a kind and a text value (the Sape form's values
 * as JSON, the favourite products' ids comma separated, the driver's plate or car type), with the
 * operation that saves it ("write" or DalratorCollectionSetting.edit).
 */
public class ShunfengcheCollection {
    private final String type;
    private final String operation;
    /** The value; for the Sape form, its values as JSON {label: value}. */
    public String collectionOptions;

    ShunfengcheCollection(String type, String value, String operation) {
        this.type = type;
        this.collectionOptions = value;
        this.operation = operation;
    }

    public String getValue() {
        return collectionOptions;
    }

    public static ShunfengcheCollection getSAPECollection(String optionsJson, String operation) {
        return new ShunfengcheCollection("sape", optionsJson, operation);
    }

    public static ShunfengcheCollection getLazyBossProductFavoriteCollection(String productIds, String operation) {
        return new ShunfengcheCollection("favoriteProducts", productIds, operation);
    }

    public static ShunfengcheCollection getDriverCarNumberCollection(String carNumber, String operation) {
        return new ShunfengcheCollection("carNumber", carNumber, operation);
    }

    public static ShunfengcheCollection getDriverCarTypeCollection(String carType, String operation) {
        return new ShunfengcheCollection("carType", carType, operation);
    }

    /** A listed collection as one of these; null for none. */
    public static ShunfengcheCollection getShunfengcheCollection(ColItem item) {
        return item == null ? null : new ShunfengcheCollection(item.type, item.value, null);
    }

    /** The text that CollectionOperator.sendRequest sends for these collections. */
    public static String getEntity(List collections) {
        JSONArray entity = new JSONArray();
        try {
            for (Object o : collections) {
                ShunfengcheCollection c = (ShunfengcheCollection) o;
                entity.put(new JSONObject().put("type", c.type).put("value", c.collectionOptions)
                        .put("operation", c.operation));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return entity.toString();
    }
}
