package com.amazon.mas.util;

import com.amazon.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

   private static Logger logger = Logger.getLogger(JsonUtils.class);

   private JsonUtils() {

   }
   
   /**
    * Converts the supplied <code>Map<String, String></code> into a <code>JSONObject</code>.
    * Entries with a blank key are skipped.
    * 
    * @param map   the <code>Map<String, String></code> to convert.
    * @return the <code>JSONObject</code>.
    * @throws JSONException
    */
   public static JSONObject toJsonMap(Map<String, String> map) throws JSONException {
      JSONObject jsonMap = new JSONObject();
      // A null map throws NullPointerException.
      for (Map.Entry<String, String> entry : map.entrySet()) {
         String key = entry.getKey();
         String value = entry.getValue();
         // Null values are not stored, because JSONObject.put with a null value removes the key.
         if(!StringUtils.isBlank(key))
            jsonMap.put(key, value);
      }
      
      return jsonMap;
   }
   
   /**
    * Converts the supplied <code>JSONArray</code> into a List of Longs.  It contains
    * only object references copied from the array, so changes to the list are not 
    * visible in the JSONArray and vice versa.
    * 
    * @param array the input JSONArray to parse
    * @return a list of longs, or an empty list if the input array is null
    */
   public static List<Long> toListOfLongs(JSONArray array) {
      // The empty list is immutable, like the list returned below.
      if ( array == null )
         return Collections.emptyList();
      
      List<Long> result = new ArrayList<Long>(array.length());
      // JSON nulls are skipped, so the list can be shorter than the array; optLong gives 0 for a
      // value that cannot be read as a number.
      for ( int i=0 ; i < array.length() ; i++ )
         if ( ! array.isNull(i) )
            result.add( array.optLong(i) );
      
      return Collections.unmodifiableList(result);
   }
   
   /**
    * Retrieves the String at the given name from the supplied JSONObject, and converts the
    * String to a JSONObject.  Equivalent to:
    * 
    * <pre>
    * <code>String json = jsonObject.optString(name);
    * JSONObject embeddedJsonObject = null;
    * 
    * if (!StringUtils.isBlank(json)) {
    *    embeddedJsonObject = new JSONObject(json);
    * } else {
    *    embeddedJsonObject = defaultValue;
    * }
    * </code>
    * </pre>
    * 
    * @param jsonObject  the <code>JSONObject</code> to take a string from.
    * @param name        the name of the value within the object to use.
    * @param defaultValue what to return if the value is null/empty/JSONException.
    * @return the <code>JSONObject</code>.
    */
   public static JSONObject optJsonObjectFromString(JSONObject jsonObject, String name, JSONObject defaultValue) {
      JSONObject embeddedJsonObject = defaultValue;
      
      // A null jsonObject throws NullPointerException; a missing name gives a blank string, so
      // defaultValue is returned.
      String json = jsonObject.optString(name);
      if (!StringUtils.isBlank(json)) {
         try {
            embeddedJsonObject = new JSONObject(json);      
         } catch (JSONException e) {
            // Malformed JSON is only logged at verbose level, and defaultValue is returned.
            logger.v("Error in optJsonFromString: " + e);  // dont throw exception
         }
      }
      
      return embeddedJsonObject;
   }
}
