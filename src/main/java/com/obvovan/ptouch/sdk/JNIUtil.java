/*
 * Builds Java objects and lists from JSON text by reflection. The public entry points first check
 * whether the text is an object or an array, then hand it to private workers. A worker creates an
 * instance through its no-argument constructor and fills each declared field from the JSON key of
 * the same name or from an alias. Nested objects recurse with the field's declared type, while
 * enums, Date, int and long get their own conversions. The optional alias map is passed down
 * unchanged through every level of recursion. Reflection failures are logged and become null; JSON
 * errors propagate as JSONException.
 */
package com.obvovan.ptouch.sdk;

import android.util.Log;

import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JNIUtil {
    /**
     * Parses json once to confirm it is an object and again in the worker. Text that is an array
     * or is malformed throws here instead of being read as fields. The result can still be null
     * when a reflection step fails inside.
     */
    public static <T> T JSONObjectDeserialize(final Class<T> clazz, final String json, @Nullable HashMap<String, String> fieldAlias)  throws org.json.JSONException {
        if (isJSONObject(json)) {
            return JSONObjectDeserialize_(clazz, json, fieldAlias);
        }
        throw new JSONException("JSONDeserialize: json is not JSONObject");
    }

    /**
     * Same check for the array form, so object text is rejected; the returned list is null when a
     * reflection step fails.
     */
    public static <T> ArrayList<T> JSONArrayDeserialize(final Class<T> elementClazz, final String json, @Nullable HashMap<String, String> fieldAlias)  throws org.json.JSONException {
        if (isJSONArray(json)) {
            return JSONArrayDeserialize_(elementClazz, json, fieldAlias);
        }
        throw new JSONException("JSONDeserialize: json is not JSONArray");
    }

    /**
     * Only fields declared by clazz itself are read, so inherited fields keep their constructor
     * values.
     */
    private static <T> T JSONObjectDeserialize_(final Class<T> clazz, final String json, @Nullable HashMap<String, String> fieldAlias)  throws org.json.JSONException {
        JSONObject main = new JSONObject(json);
        Field[] fields = clazz.getDeclaredFields();
        try {
            // A no-argument constructor is required; setAccessible lets a private one serve.
            Constructor<T> c = clazz.getDeclaredConstructor( );
            c.setAccessible(true);
            T ret = c.newInstance( );

            for (Field f : fields) {
                // Skip synthetic and static fields, which are no part of the JSON
                if(f.getName().startsWith("$") || Modifier.isStatic(f.getModifiers()))
                    continue;
                f.setAccessible(true);
                String name = f.getName();
                // The alias is used only when the JSON actually holds that key; otherwise the
                // field's own name is looked up. For example, with alias id to deviceId and JSON
                // that holds only id, the key id is still read.
                if (fieldAlias != null && fieldAlias.containsKey(name) && main.has(fieldAlias.get(name))) {
                    name = fieldAlias.get(name);
                }
                // main.get throws JSONException when the key is missing, so every other declared
                // field must be present in the JSON.
                Object value = main.get(name);
                if (value instanceof JSONObject) {
                    // Recursing with the field's declared type means that type also needs a
                    // no-argument constructor; a null from a failed nested build is stored as the
                    // field value.
                    f.set(ret, JSONObjectDeserialize_(f.getType() , value.toString(), fieldAlias));
                } else if (value instanceof JSONArray) {
                    // Array fields get a raw ArrayList in which scalars are kept as parsed, while
                    // nested objects and arrays are stored as their JSON text and are not
                    // converted. The field type must therefore accept an ArrayList.
                    ArrayList newList = new ArrayList();
                    JSONArray array = ((JSONArray)value);
                    for ( int i = 0; i < array.length(); i++ ) {
                        Object item = array.get(i);
                        if (item instanceof JSONObject) {
                            newList.add(item.toString());
                        } else if (item instanceof JSONArray) {
                            newList.add(item.toString());
                        } else {
                            newList.add(item);
                        }
                    }
                    f.set(ret, newList);
                } else {
                    if (f.getType().isEnum()) {
                        // Enum fields need a static valueFromID(int), and the parsed JSON value is
                        // unboxed into its int parameter.
                        Method method = f.getType().getDeclaredMethod("valueFromID", int.class);
                        method.setAccessible(true);
                        Enum e = (Enum) method.invoke(null, value);
                        f.set(ret, e);
                    } else if (f.getType() == Date.class) {
                        if (value instanceof Number) {
                            // Dates are read as milliseconds since the epoch; any non-number falls
                            // back to the epoch itself, Date(0).
                            f.set(ret, new Date(((Number) value).longValue()));
                        } else {
                            Log.e("JSONDeserialize", "Failed to serialize of Date.");
                            f.set(ret, new Date(0));
                        }
                    } else if (f.getType() == int.class) {
                        if (value instanceof Number) {
                            // intValue truncates fractions, so 3.9 becomes 3.
                            f.set(ret, ((Number) value).intValue());
                        } else {
                            Log.e("JSONDeserialize", "Failed to serialize of int.");
                            f.set(ret, 0);
                        }
                    } else if (f.getType() == long.class) {
                        if (value instanceof Number) {
                            f.set(ret, ((Number) value).longValue());
                        } else {
                            Log.e("JSONDeserialize", "Failed to serialize of long.");
                            f.set(ret, 0);
                        }
                    } else {
                        // Other types receive the parsed value as is, relying on Field.set's
                        // unboxing and widening. A mismatch, such as a string for a boolean field,
                        // throws IllegalArgumentException, which is not caught here.
                        f.set(ret, value);
                    }
                }
            }
            return ret;
        } catch (IllegalAccessException e) {
            Log.e("JSONDeserialize", e.getMessage());
            return null;
        } catch (InstantiationException e) {
            Log.e("JSONDeserialize", e.getMessage());
            return null;
        } catch (InvocationTargetException e) {
            // Its own message is null; the cause tells what failed.
            Log.e("JSONDeserialize", String.valueOf(e.getCause()));
            return null;
        } catch (NoSuchMethodException e) {
            Log.e("JSONDeserialize", e.getMessage());
            // NoSuchMethodException comes from either the constructor lookup or the valueFromID
            // lookup, hence both hints.
            Log.e("JSONDeserialize", "Maybe there is no default constructor.");
            Log.e("JSONDeserialize", "Maybe enum class does not have (@JvmStatic)valueFromID method.");
            return null;
        }
    }

    /**
     * Each element becomes one list entry, in order. Objects go through JSONObjectDeserialize_,
     * scalars are converted like fields, and a nested array aborts the whole call with
     * JSONException.
     */
    private static <T> ArrayList<T> JSONArrayDeserialize_(final Class<T> elementClazz, final String json, @Nullable HashMap<String, String> fieldAlias)  throws org.json.JSONException {
        JSONArray main = new JSONArray(json);
        ArrayList<T> ret = new ArrayList<T>();

        try {
            for ( int i = 0; i < main.length(); i++ ) {
                Object value = main.get(i);
                if (value instanceof JSONObject) {
                    // A failed element build adds null rather than stopping the loop.
                    ret.add(JSONObjectDeserialize_(elementClazz , value.toString(), fieldAlias));
                } else if (value instanceof JSONArray) {
                    throw new JSONException("JSONArrayDeserialize: ArrayList of ArrayList is not implemented");
                } else {
                    if (elementClazz.isEnum()) {
                        Method method = elementClazz.getDeclaredMethod("valueFromID", int.class);
                        method.setAccessible(true);
                        T e = (T) method.invoke(null, value);
                        ret.add(e);
                    } else if (elementClazz == Date.class) {
                        if (value instanceof Number) {
                            ret.add((T)new Date(((Number) value).longValue()));
                        } else {
                            Log.e("JSONDeserialize", "Failed to serialize of Date.");
                            ret.add((T)new Date(0L));
                        }
                    } else {
                        // The cast is unchecked, so a scalar whose type differs from elementClazz
                        // is stored anyway and fails only when the caller reads it as T.
                        ret.add((T)value);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            Log.e("JSONDeserialize", e.getMessage());
            return null;
        } catch (InvocationTargetException e) {
            // Its own message is null; the cause tells what failed.
            Log.e("JSONDeserialize", String.valueOf(e.getCause()));
            return null;
        } catch (NoSuchMethodException e) {
            Log.e("JSONDeserialize", e.getMessage());
            Log.e("JSONDeserialize", "Maybe there is no default constructor.");
            Log.e("JSONDeserialize", "Maybe enum class does not have (@JvmStatic)valueFromID method.");
            return null;
        }

        return ret;
    }

    /**
     * These parse attempts serve only as shape tests; the parsed result is discarded.
     */
    private static boolean isJSONObject(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    private static boolean isJSONArray(String json) {
        try {
            new JSONArray(json);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }
}
