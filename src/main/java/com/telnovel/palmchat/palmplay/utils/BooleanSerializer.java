/*
 * A Gson adapter that writes a Boolean as the one-letter string "T" or "F" and reads it back. It
 * takes effect only for a Gson instance on which it is registered for the Boolean type.
 */
package com.telnovel.palmchat.palmplay.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class BooleanSerializer implements JsonSerializer<Boolean>,  
        JsonDeserializer<Boolean> {  
  
    @Override  
    public JsonElement serialize(Boolean src, Type typeOfSrc,  
            JsonSerializationContext context) {  
        String str = src ? "T" : "F";  
        return new JsonPrimitive(str);  
    }  
  
    @Override  
    public Boolean deserialize(JsonElement json, Type typeOfT,  
            JsonDeserializationContext context) throws JsonParseException {  
        String str = json.getAsString();  
        // Matching is exact and case-sensitive, so "F", "t", "true" and any other string all give
        // false.
        return "T".equals(str) ? true : false;  
    }  
  
}
