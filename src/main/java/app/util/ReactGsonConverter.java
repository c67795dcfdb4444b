/*
 * Converts between Gson JSON trees and React Native bridge arrays and maps, in both directions,
 * recursing into nested arrays and objects. A null top-level argument yields null, while JSON
 * nulls inside a tree become bridge nulls and the other way round. Going to the bridge, Integer
 * numbers inside arrays stay ints, but map values always become doubles. Coming from the bridge,
 * every number is read as a double, so an integer 1 comes back as 1.0.
 */
package app.util;

import android.util.Log;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class ReactGsonConverter {
    /**
     * Elements are pushed in their original order; each nested array or object adds one level of
     * recursion.
     */
    public static WritableNativeArray toWritableArray( JsonArray array )
    {
        if (array == null) {
            return null;
        }
        
        WritableNativeArray arrays = new WritableNativeArray();
        
        for (JsonElement value : array) 
        {
            if (value.isJsonNull())
            {
                arrays.pushNull();
            }
            else if (value.isJsonArray())
            {
                arrays.pushArray( toWritableArray( value.getAsJsonArray() ));
            }
            else if (value.isJsonObject())
            {
                arrays.pushMap( toWritableMap( value.getAsJsonObject() ));
            }
            else if (value.isJsonPrimitive())
            {
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                
                if (primitive.isJsonNull()) {
                    arrays.pushNull();
                } else if (primitive.isString()) {
                    arrays.pushString(primitive.getAsString());
                } else if (primitive.isBoolean()) {
                    arrays.pushBoolean(primitive.getAsBoolean());
                } else if (primitive.isNumber()) {
                    Number number = primitive.getAsNumber();
                    
                    // Integers stay ints; every other number (Double, Long, or a number parsed
                    // lazily by Gson) becomes a double.
                    if (number instanceof Integer)
                    {
                        arrays.pushInt((Integer) number);
                    }
                    else
                    {
                        arrays.pushDouble(number.doubleValue());
                    }
                }
            }            
        }
        
        return arrays;
    }
    
    public static WritableNativeMap toWritableMap( JsonObject gson_object )
    {
        if (gson_object == null) {
            return null;
        }
        
        WritableNativeMap map = new WritableNativeMap();
        
        // Keys are visited in the Gson object's key order, and each converted value is put under
        // the same key.
        for (String key : gson_object.keySet()) 
        {
            if (gson_object.has(key))
            {
                JsonElement value = gson_object.get(key);
                
                if (value.isJsonNull())
                {
                    map.putNull(key);    
                }
                else if (value.isJsonObject())
                {
                    map.putMap( key, toWritableMap( value.getAsJsonObject() ));
                }
                else if (value.isJsonArray())
                {
                    map.putArray( key, toWritableArray( value.getAsJsonArray() ));
                }
                else if (value.isJsonPrimitive())
                {
                    JsonPrimitive primitive = value.getAsJsonPrimitive();
                    
                        
                        if (primitive.isJsonNull()) {
                            map.putNull(key);
                        } else if (primitive.isString()) {
                            map.putString(key, primitive.getAsString());
                        } else if (primitive.isBoolean()) {
                            map.putBoolean(key, primitive.getAsBoolean());
                        } else if (primitive.isNumber()) {
                            // Every number becomes a double here, including Integer values that
                            // toWritableArray would keep as ints.
                            map.putDouble(key, primitive.getAsNumber().doubleValue());
                        }                        
                } else {
                    // Reached only for a JsonElement that is none of null, object, array or
                    // primitive.
                    Log.e("ReactNativeGson", "ERROR UNKNOWN TYPE: "+value.toString());
                }
            }
        }
        
        return map;
    }
    
        /**
         * Each element is converted by its type, as toJsonObject converts values; an empty array
         * gives an empty JsonArray.
         */
        public static JsonArray toJsonArray( ReadableArray array )
    {
        if (array == null) {
            return null;
        }
        
        JsonArray arrays = new JsonArray();
        // The size check only skips the loop; an empty input still returns a new, empty JsonArray.
        if (array.size() > 0 ){
            for (int i = 0; i < array.size(); i++){
                switch (array.getType(i)) {
                    case Null:
                        arrays.add(JsonNull.INSTANCE);
                        break;
                    case Boolean:
                        arrays.add(array.getBoolean(i));
                        break;
                    case Number:
                        // Numbers are always read as doubles, so an integer 2 from JavaScript is
                        // stored as 2.0.
                        arrays.add(array.getDouble(i));
                        break;
                    case String:
                        arrays.add(array.getString(i));
                        break;
                    case Map:
                        arrays.add( toJsonObject( array.getMap(i)) );
                        break;
                    case Array:
                        arrays.add( toJsonArray( array.getArray(i)) );
                        break;
                }
            }
        }
        
        return arrays;
    }
    
    /**
     * Walks the map's key iterator once, converting each value according to its ReadableType and
     * adding it under the same key, recursing for nested maps and arrays.
     */
    public static JsonObject toJsonObject( ReadableMap readableMap )
    {
        if (readableMap == null) {
            return null;
        }
        
        JsonObject map = new JsonObject();
                ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
                while (iterator.hasNextKey()) 
            {
                        String key = iterator.nextKey();
                if (readableMap.hasKey(key))
                {
                    switch (readableMap.getType(key)) {
                        case Null:
                            // Null values stay as explicit JsonNull entries rather than being
                            // dropped, so the key still appears in the result.
                            map.add(key, JsonNull.INSTANCE);          
                            break;
                        case Boolean:
                          map.addProperty( key, readableMap.getBoolean(key));
                          break;
                        case Number:
                          // Uses the same double conversion as arrays, so 7 becomes 7.0.
                          map.addProperty( key, readableMap.getDouble(key));
                          break;
                        case String:
                          map.addProperty( key, readableMap.getString(key));
                          break;
                        case Map:
                          map.add( key, toJsonObject( readableMap.getMap(key) ) );
                          break;
                        case Array:
                          map.add( key, toJsonArray( readableMap.getArray(key) ) );
                          break;
                    }
                }
            }
        
        return map;
    }
    
}
