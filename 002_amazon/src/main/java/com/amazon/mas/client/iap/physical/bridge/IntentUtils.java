/*
 * Converts between Android Intents and a flat JSON form with the keys action, flags, className,
 * packageName, data, type, category and extras. createIntentFromJson builds an Intent from
 * page-supplied JSON and hands each typed extra to putExtra. createJsonFromIntent produces the
 * reverse shape for activity results and writes every value through putInJSONObject. The two
 * directions differ: the reverse writes extras as plain values, not as the {type, value} objects
 * that the forward direction reads.
 */
package com.amazon.mas.client.iap.physical.bridge;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.logging.Logger;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class IntentUtils
{

	private static final Logger LOG = Logger.getLogger(IntentUtils.class);

	/**
	 * Returns null for an empty or unparsable string. Otherwise it returns a new Intent with each
	 * recognized key applied, and unknown keys are ignored.
	 */
	public static Intent createIntentFromJson(String implicitIntent, String defaultPackageName)
	{
		Intent i = null;

		if (!TextUtils.isEmpty(implicitIntent))
		{
			JSONObject req = null;
			try
			{
				req = new JSONObject(implicitIntent);
			}
			catch (JSONException e)
			{
				return i;
			}

			i = new Intent();
			// Get required action
			String action = req.optString("action", null);
			// An absent action key leaves the action unset rather than setting it to null.
			if (action != null)
			{
				i.setAction(action);
			}

			// Add optional flags
			int flags = req.optInt("flags", 0);
			// A flags value of 0, or one that is not numeric, leaves the Intent's flags at their
			// default.
			if (flags != 0)
			{
				i.setFlags(flags);
			}

			// Add optional class name
			String className = req.optString("className", null);
			if (className != null)
			{
				// packageName is read only together with className. For example,
				// {"className":"com.x.Foo"} targets Foo inside defaultPackageName.
				String decidedPackageName = req.optString("packageName", defaultPackageName);
				i.setClassName(decidedPackageName, className);
			}

			// Add data
			String data = req.optString("data", null);
			if (data != null)
			{
				String type = req.optString("type", null);
				// setDataAndType is needed here because Intent.setData and setType each clear the
				// other field.
				if (type != null)
					i.setDataAndType(Uri.parse(data), type);
				else
					i.setData(Uri.parse(data));
			}

			// Add categories
			if (req.has("category"))
			{
				// A category value that is not an array is logged and ignored, and the keys
				// already applied stay on the Intent.
				try
				{
					JSONArray categories = req.getJSONArray("category");
					for (int x = 0; x < categories.length(); x++)
					{
						String cat = categories.optString(x, null);
						if (cat != null)
						{
							i.addCategory(cat);
						}
					}
				}
				catch (JSONException e)
				{
					LOG.d(e.getMessage() + "-Failed to add category");
				}
			}

			// Add extras
			if (req.has("extras"))
			{
				// Each extra is either a bare value, which is treated as a string, or an object of
				// the form {"type":...,"value":...}. For example,
				// {"n":{"type":"int","value":5},"s":7} adds int n=5 and string s="7".
				JSONObject extras = req.optJSONObject("extras");
				Iterator<?> keyIterator = extras.keys();
				while (keyIterator.hasNext())
				{

					String key;
					JSONObject extra;
					try
					{
						// A key that is not a String aborts the whole conversion, and the method
						// returns null instead of a partial Intent.
						key = (String) keyIterator.next();
						extra = extras.optJSONObject(key);
						if (extra == null)
						{
							JSONObject stringObj = new JSONObject();
							String stringValue = extras.optString(key, null);
							if (stringValue == null)
								continue;
							else
								extra = stringObj.put("value", stringValue);
						}
						if (extra == null)
							continue;
					}
					catch (ClassCastException cce)
					{
						return null;
					}
					catch (JSONException e)
					{
						continue;
					}

					// Type names are matched case-insensitively in putExtra. An unknown type, or
					// an object without a value, adds nothing.
					String type = extra.optString("type", "string");
					if(extra.has("value"))
						putExtra(i, extra, key, type);
				}
			}
		}
		return i;
	}

	/**
	 * Adds one typed extra. If conversion throws, the failure is logged with its key and type,
	 * this extra is skipped, and extras added earlier remain.
	 */
	private static void putExtra(Intent i, JSONObject extra, String key, String type)
	{
		// Just so we can log what key and type failed
		try
		{
			// int, long, double and bool use lenient opt accessors, so an unconvertible value
			// becomes 0, NaN or false. byte, short, float and char parse the value's string form
			// and throw on bad input, for example "300" for byte.
			if (type.equalsIgnoreCase("string"))
				i.putExtra(key, extra.optString("value"));

			else if (type.equalsIgnoreCase("int"))
				i.putExtra(key, extra.optInt("value"));

			else if (type.equalsIgnoreCase("bool"))
				i.putExtra(key, extra.optBoolean("value"));

			else if (type.equalsIgnoreCase("double"))
				i.putExtra(key, extra.optDouble("value"));

			else if (type.equalsIgnoreCase("float"))
				i.putExtra(key, Float.parseFloat(extra.optString("value")));

			else if (type.equalsIgnoreCase("long"))
				i.putExtra(key, extra.optLong("value"));

			else if (type.equalsIgnoreCase("stringArray"))
			{
				// Array elements follow the same rule. For int, long, double and boolean arrays,
				// bad elements fall back to defaults. For byte, short, float and char arrays, one
				// bad element throws and drops the whole array, and a missing or non-array value
				// is dropped too.
				JSONArray a = extra.getJSONArray("value");
				String[] vals = new String[a.length()];
				for (int x = 0; x < a.length(); x++)
				{
					vals[x] = a.optString(x);
				}
				i.putExtra(key, vals);
			}

			else if (type.equalsIgnoreCase("byte"))
				i.putExtra(key, Byte.parseByte(extra.optString("value")));

			else if (type.equalsIgnoreCase("char"))
				i.putExtra(key, extra.optString("value").charAt(0));

			else if (type.equalsIgnoreCase("short"))
				i.putExtra(key, Short.parseShort(extra.optString("value")));

			else if (type.equalsIgnoreCase("intArray"))
			{
				JSONArray a = extra.getJSONArray("value");
				int[] vals = new int[a.length()];
				for (int x = 0; x < a.length(); x++)
				{
					vals[x] = a.optInt(x);
				}
				i.putExtra(key, vals);
			}

			else if (type.equalsIgnoreCase("longArray"))
			{
				JSONArray a = extra.getJSONArray("value");
				long[] vals = new long[a.length()];
				for (int x = 0; x < a.length(); x++)
				{
					vals[x] = a.optLong(x);
				}
				i.putExtra(key, vals);
			}

			else if (type.equalsIgnoreCase("byteArray"))
			{
				JSONArray a = extra.getJSONArray("value");
				byte[] vals = new byte[a.length()];
				for (int x = 0; x < a.length(); x++)
				{
					vals[x] = Byte.parseByte(a.optString(x));
				}
				i.putExtra(key, vals);
			}

			else if (type.equalsIgnoreCase("booleanArray"))
			{
				JSONArray a = extra.getJSONArray("value");
				boolean[] vals = new boolean[a.length()];
				for (int x = 0; x < a.length(); x++)
				{
					vals[x] = a.optBoolean(x);
				}
				i.putExtra(key, vals);
			}

			else if (type.equalsIgnoreCase("charArray"))
			{
				JSONArray a = extra.getJSONArray("value");
				char[] vals = new char[a.length()];
				for (int x = 0; x < a.length(); x++)
				{
					// Only the first character of each string is kept, so "ab" becomes 'a', and an
					// empty string throws.
					vals[x] = a.optString(x).charAt(0);
				}
				i.putExtra(key, vals);
			}

			else if (type.equalsIgnoreCase("doubleArray"))
			{
				JSONArray a = extra.getJSONArray("value");
				double[] vals = new double[a.length()];
				for (int x = 0; x < a.length(); x++)
				{
					vals[x] = a.optDouble(x);
				}
				i.putExtra(key, vals);
			}

			else if (type.equalsIgnoreCase("floatArray"))
			{
				JSONArray a = extra.getJSONArray("value");
				float[] vals = new float[a.length()];
				for (int x = 0; x < a.length(); x++)
				{
					vals[x] = Float.parseFloat(a.optString(x));
				}
				i.putExtra(key, vals);
			}

			else if (type.equalsIgnoreCase("shortArray"))
			{
				JSONArray a = extra.getJSONArray("value");
				short[] vals = new short[a.length()];
				for (int x = 0; x < a.length(); x++)
				{
					vals[x] = Short.parseShort(a.optString(x));
				}
				i.putExtra(key, vals);
			}
		}
		catch (Exception e)
		{
			LOG.d(e.getMessage() + "-Key: " + key + " type:" + type);
			return;
		}
	}

	/**
	 * A null Intent gives an empty object. action, flags and type are always written, with JSON
	 * null when unset; categories, component, data and extras are written only when present.
	 */
	public static JSONObject createJsonFromIntent(Intent i)
	{
		JSONObject result = new JSONObject();
		
		if(i != null)
		{			
			// JSONify the action
			IntentUtils.putInJSONObject(result, "action", i.getAction());

			// JSONify the categories
			Set<String> categories = i.getCategories();
			if (categories != null && categories.size() > 0)
			{
				JSONArray categoriesArry = new JSONArray(categories);
				IntentUtils.putInJSONObject(result, "category", categoriesArry);
			}
	
			// JSONify the flags
			IntentUtils.putInJSONObject(result, "flags", i.getFlags());
	
			// JSONify packageName and className
			ComponentName c = i.getComponent();
			if (c != null)
			{
				IntentUtils.putInJSONObject(result, "className", c.getClassName());
				IntentUtils.putInJSONObject(result, "packageName",
						c.getPackageName());
			}
	
			// JSONify data and type
			if (i.getData() != null)
				IntentUtils.putInJSONObject(result, "data", i.getData().toString());
			IntentUtils.putInJSONObject(result, "type", i.getType());
	
			// Now get and JSONify the extras
			Bundle b = i.getExtras();
			if (b != null)
			{
				Iterator<String> keys = b.keySet().iterator();
				JSONObject extras = new JSONObject();
				while (keys.hasNext())
				{
					String key = keys.next();
					// Bundle values go in as they are. A value org.json rejects, such as a NaN
					// double, is logged and its key is left out.
					IntentUtils.putInJSONObject(extras, key, b.get(key));
				}
	
				IntentUtils.putInJSONObject(result, "extras", extras);
			}
		}

		return result;
	}
	
	/**
	 * Used for both the outer result and the extras. A failed put omits only that key and does not
	 * abort the conversion.
	 */
	public static <T> void putInJSONObject(JSONObject result, String key, T obj)
	{
		try
		{
			// putOpt skips null values, so a JSON null is inserted to keep
			// the key present.
			if(obj == null)
				result.putOpt(key, JSONObject.NULL);
			else
				result.putOpt(key, obj);
		}
		catch (JSONException e)
		{
			LOG.d(e.getMessage() + "-Key: " + key + " could not be put into JSONIntent");
		}
	}
	
	/**
	 * Only static helpers exist, so instances are never created.
	 */
	private IntentUtils(){}
}
