/*
 * Wraps each item's JSON object and reads every field on demand with org.json's opt methods, so
 * absent keys give defaults instead of exceptions. Nothing is parsed or copied up front.
 */
package com.dalrator.sdk.ormdb.entities;

import org.json.JSONObject;

/**
 * The app's item data (assets/items.json), read by MousekeTools.
 */
public class CoreData {

    /** One screen or menu item: its ids, title, the module it opens and its options. */
    public static class Item {
        /**
         * Kept as given, so later changes to this object show in every getter.
         */
        private final JSONObject json;

        public Item(JSONObject json) {
            this.json = json;
        }

        /**
         * A missing or non-numeric id gives 0, boxed, so the result is never null.
         */
        public Long getItemId() {
            return json.optLong("id");
        }

        public Long getParentId() {
            return json.optLong("parentId");
        }

        /** The module class that the item opens. */
        public String getModule() {
            // Absent gives null here, unlike the other text getters, which give empty text.
            return json.optString("module", null);
        }

        /** The module's configuration, or null. */
        public JSONObject getObject() {
            // Also null when the key holds something other than an object.
            return json.optJSONObject("object");
        }

        public String getTitle() {
            return json.optString("title");
        }

        public String getSubtitle() {
            return json.optString("subtitle");
        }

        public String getType() {
            // An absent type reads as "0".
            return json.optString("type", "0");
        }

        public Long getSpotLayout() {
            // Absent or non-numeric reads as 0.
            return json.optLong("spotLayout");
        }

        public String getOptions() {
            return json.optString("options");
        }

        public String getOption1() {
            return json.optString("option1");
        }

        public String getOption2() {
            return json.optString("option2");
        }

        public String getOption5() {
            return json.optString("option5");
        }

        public String getOption6() {
            return json.optString("option6");
        }

        public String getOption7() {
            return json.optString("option7");
        }

        public String getOption8() {
            return json.optString("option8");
        }

        public String getTime() {
            return json.optString("time");
        }

        public String getImage() {
            return json.optString("image");
        }
    }
}
