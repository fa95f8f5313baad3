/*
 * A Gson adapter for Condition that, once registered on a GsonBuilder, writes each condition as an
 * object holding only its HxCode. For example, a condition whose getHxCode returns A1 becomes
 * {"HxCode":"A1"}, and every other field is dropped.
 */
package com.valdanix.sosqr.api.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valdanix.sosqr.model.Condition;

import java.lang.reflect.Type;

public class S3ConditionBuilderType implements JsonSerializer<Condition>, JsonDeserializer<Condition> {

	@Override
	public Condition deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		return null;
	}

	@Override
	public JsonElement serialize(Condition src, Type typeOfSrc, JsonSerializationContext context) {
		// addProperty escapes the code as JSON needs; a null code leaves the member out.
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("HxCode", src.getHxCode());
		return jsonObject;
	}
}
