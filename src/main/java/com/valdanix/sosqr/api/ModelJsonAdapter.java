/*
 * Gson serializer and deserializer for one model type chosen by kind: 0 means Condition, and any
 * other value means Medication. Serializing goes through the held Gson and re-parses the string
 * into a JsonElement. Deserializing accepts two JSON shapes. An old key field makes it read the
 * old model and copy fields into a new one, "hx_code" makes it parse directly, and neither makes
 * it return null.
 */
package com.valdanix.sosqr.api;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valdanix.sosqr.api.models.OldCondition;
import com.valdanix.sosqr.api.models.OldMedication;
import com.valdanix.sosqr.model.Condition;
import com.valdanix.sosqr.model.Medication;

import java.lang.reflect.Type;

public final class ModelJsonAdapter implements JsonSerializer, JsonDeserializer {
    /**
     * If the held Gson has this adapter registered for the same type, serialize and deserialize
     * would call back into it.
     */
    public ModelJsonAdapter(Gson gson, JsonParser parser, int kind) {
        this.kind = kind;
        this.gson = gson;
        this.parser = parser;
    }

    @Override
    public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        // The default branch is listed first, but switch order does not matter: only kind 0
        // selects Condition.
        switch (kind) {
            default: {
                Medication m = (Medication) src;
                String json = gson.toJson(m, Medication.class);
                return parser.parse(json);
            }
            case 0:
                Condition c = (Condition) src;
                String json = gson.toJson(c, Condition.class);
                return parser.parse(json);
        }

    }

    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        switch (kind) {
            default: {
                JsonObject root = json.getAsJsonObject();
                // getAsJsonPrimitive returns null for an absent field and throws a
                // ClassCastException when the field holds an object or an array.
                JsonPrimitive hxProperty = root.getAsJsonPrimitive("hx_code");
                JsonPrimitive oldModelHxProperty = root.getAsJsonPrimitive("HxCode");
                // The old key is checked first, so an object holding both "HxCode" and "hx_code"
                // takes the old path. Only the name and the hx code are carried over.
                if (oldModelHxProperty != null) {
                    OldMedication oldObj = gson.fromJson(json, OldMedication.class);
                    Medication medication = new Medication();
                    medication.setSourceLocaleDisplay(oldObj.getName());
                    medication.setHxCode(oldObj.getHxCode());
                    return medication;
                } else if (hxProperty != null) {
                    return gson.fromJson(json, Medication.class);
                }
                return null;
            }
            case 0: {
                JsonObject root = json.getAsJsonObject();
                JsonPrimitive hxProperty = root.getAsJsonPrimitive("hx_code");
                JsonPrimitive oldModelHxProperty = root.getAsJsonPrimitive("ConditionIndex");
                if (oldModelHxProperty != null) {
                    OldCondition oldObj = gson.fromJson(json, OldCondition.class);
                    Condition condition = new Condition();
                    // The old index becomes the hx code, and no other field is copied.
                    condition.setHxCode(oldObj.getIndex());
                    return condition;
                } else if (hxProperty != null){
                    return gson.fromJson(json, Condition.class);
                }
            }
        }
        // Reached only for kind 0 when neither "ConditionIndex" nor "hx_code" is present.
        return null;
    }

    public final int kind;
    public Gson gson;
    public JsonParser parser;
}
