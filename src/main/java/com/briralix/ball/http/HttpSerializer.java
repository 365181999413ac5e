package com.briralix.ball.http;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Maps JSON replies onto collectors and objects back onto JSON by reflection. The JSON key of a
 * value is the Java field name (fields of superclasses included); setters are not used.
 */
public class HttpSerializer {

    private static final String LOG_TAG = HttpSerializer.class.getSimpleName();

    /**
     * Names the class of the elements of a list field (generic types are erased at runtime), or
     * the class to create for an object field.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface JSONSerializeAnnotation {
        /**
         * For a list field, this is the element class. For an object field, it is used only if it
         * is the field's type or a subclass of it.
         */
        Class<?> actualClass();
    }

    /**
     * Fills the fields of the collector from the keys of the same name. A missing or null key
     * leaves the field as it is, and so does a value that cannot be turned into the field's type.
     */
    public static void deserializeJSONObject(Object collector, JSONObject json) {
        if (collector == null || json == null) {
            return;
        }
        // JSON keys without a matching field are ignored.
        for (Field field : getFields(collector.getClass())) {
            String key = field.getName();
            // An explicit null keeps the field's default. For example, latitude in DateMatchParams
            // stays -999.
            if (!json.has(key) || json.isNull(key)) {
                continue;
            }
            try {
                Object value = toFieldValue(field, json.get(key));
                // A null from toFieldValue means the value did not fit the type. Setting null
                // would throw for a primitive field.
                if (value != null) {
                    field.set(collector, value);
                }
            } catch (Exception e) {
                Log.w(LOG_TAG, "deserializeJSONObject: field " + key + " of "
                        + collector.getClass().getSimpleName() + " left unset", e);
            }
        }
    }

    /**
     * Puts every non-null field of the object into the JSON object under its field name; nested
     * objects and lists become JSON objects and arrays.
     */
    public static void serializeObject2JSONObject(Object object, JSONObject json) {
        if (object == null || json == null) {
            return;
        }
        for (Field field : getFields(object.getClass())) {
            try {
                // Null fields are left out rather than written as JSON null. Primitive fields are
                // always written, e.g. an unset int as 0.
                Object value = toJSONValue(field.get(object));
                if (value != null) {
                    json.put(field.getName(), value);
                }
            } catch (Exception e) {
                Log.w(LOG_TAG, "serializeObject2JSONObject: field " + field.getName() + " skipped", e);
            }
        }
    }

    /**
     * Stores the raw bytes of a BYTE reply in the first byte[] field of the collector.
     */
    public static void setByteToCollector(Object collector, byte[] data) {
        if (collector == null) {
            return;
        }
        for (Field field : getFields(collector.getClass())) {
            // Only the first byte[] field, looking at the subclass first, receives the data.
            if (field.getType() == byte[].class) {
                try {
                    field.set(collector, data);
                } catch (IllegalAccessException e) {
                    Log.e(LOG_TAG, "setByteToCollector", e);
                }
                return;
            }
        }
    }

    /**
     * Instance fields of the class and its superclasses, made accessible.
     */
    private static List<Field> getFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        // Subclass fields come before superclass fields. A name in both is filled into both on
        // reading; on writing, the superclass value wins because it is put last.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Constants, transient fields and synthetic fields such as an inner class's outer
                // reference never map to JSON.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isSynthetic()) {
                    continue;
                }
                // Lets private fields be read and written without setters.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Object toFieldValue(Field field, Object value) throws Exception {
        Class<?> type = field.getType();
        JSONSerializeAnnotation annotation = field.getAnnotation(JSONSerializeAnnotation.class);
        // Collection fields never reach toValue.
        if (List.class.isAssignableFrom(type) || Collection.class.isAssignableFrom(type)) {
            // A value that is not an array leaves the field unchanged.
            if (!(value instanceof JSONArray)) {
                return null;
            }
            Class<?> elementClass = annotation != null ? annotation.actualClass()
                    : getElementClass(field);
            // The result is a fresh ArrayList replacing the field, so only fields that can hold an
            // ArrayList are filled.
            return toList((JSONArray) value, elementClass);
        }
        if (annotation != null && type.isAssignableFrom(annotation.actualClass())) {
            type = annotation.actualClass();
        }
        return toValue(type, value);
    }

    private static List<Object> toList(JSONArray array, Class<?> elementClass) throws Exception {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            // JSON nulls, and elements toValue returns null for, are added as null items, so
            // indexes line up with the array.
            Object item = array.isNull(i) ? null : toValue(elementClass, array.get(i));
            list.add(item);
        }
        return list;
    }

    /**
     * The element class of a List&lt;X&gt; field read from its generic type, String when unknown.
     */
    private static Class<?> getElementClass(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (args.length == 1 && args[0] instanceof Class) {
                return (Class<?>) args[0];
            }
        }
        // A raw List or a List<?> gets String elements, so objects in it become their JSON text.
        return String.class;
    }

    /**
     * Turns a JSON value into the given type; null when it cannot.
     */
    private static Object toValue(Class<?> type, Object value) throws Exception {
        if (type == String.class) {
            // Any JSON value becomes text: 12 becomes "12", and an object becomes its JSON text.
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            Number n = toNumber(value);
            // intValue truncates and wraps: 2.9 gives 2, and 4294967297 gives 1.
            return n == null ? null : Integer.valueOf(n.intValue());
        }
        if (type == long.class || type == Long.class) {
            Number n = toNumber(value);
            return n == null ? null : Long.valueOf(n.longValue());
        }
        if (type == float.class || type == Float.class) {
            Number n = toNumber(value);
            return n == null ? null : Float.valueOf(n.floatValue());
        }
        if (type == double.class || type == Double.class) {
            Number n = toNumber(value);
            return n == null ? null : Double.valueOf(n.doubleValue());
        }
        if (type == short.class || type == Short.class) {
            Number n = toNumber(value);
            return n == null ? null : Short.valueOf(n.shortValue());
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            Number n = toNumber(value);
            if (n != null) {
                // Non-zero after truncation means true: 2 gives true, but 0.5 gives false because
                // intValue makes it 0.
                return Boolean.valueOf(n.intValue() != 0);
            }
            // Text is true only if it reads "true" in any letter case; "yes" gives false.
            return Boolean.valueOf("true".equalsIgnoreCase(value.toString()));
        }
        if (type == JSONObject.class) {
            // Text is parsed as JSON. Malformed text throws, and the field is logged as left
            // unset.
            return value instanceof JSONObject ? value : new JSONObject(value.toString());
        }
        if (type == JSONArray.class) {
            return value instanceof JSONArray ? value : new JSONArray(value.toString());
        }
        // An Object field takes the JSON value as it is, e.g. a JSONObject or an Integer.
        if (type == Object.class) {
            return value;
        }
        // These types cannot be built from JSON: char, byte and other unmatched primitives,
        // arrays, interfaces and abstract classes. The field keeps its value.
        if (type.isPrimitive() || type.isArray() || type.isInterface()
                || Modifier.isAbstract(type.getModifiers())) {
            return null;
        }
        if (!(value instanceof JSONObject)) {
            return null;
        }
        // The class needs a no-arg constructor, which may be private. Without one this throws, and
        // the field is left unset.
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object object = constructor.newInstance();
        deserializeJSONObject(object, (JSONObject) value);
        return object;
    }

    /**
     * A JSON number as it is, a numeric string parsed ("12", "1.5"); null otherwise.
     */
    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            // Booleans count as 1 or 0, so a boolean sent for an int field gives 1 or 0.
            return ((Boolean) value) ? 1 : 0;
        }
        String text = value.toString().trim();
        if (text.length() == 0) {
            return null;
        }
        try {
            // Long is tried first so large integers stay exact. "12" gives 12L, while "1.5" fails
            // as a Long and parses as a Double.
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            try {
                return Double.valueOf(text);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    /**
     * A field value as JSON: plain values as they are, lists and arrays as JSON arrays, maps and
     * other objects as JSON objects.
     */
    private static Object toJSONValue(Object value) throws JSONException {
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof JSONObject
                || value instanceof JSONArray) {
            return value;
        }
        // Chars and enums are written as their toString text.
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJSONValue(item));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                array.put(toJSONValue(Array.get(value, i)));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys become text, so 3 becomes "3" and a null key becomes "null". A null value
                // leaves its key out.
                object.put(String.valueOf(entry.getKey()), toJSONValue(entry.getValue()));
            }
            return object;
        }
        // Each nested object is written by recursing into its fields, so the objects must not
        // refer back to themselves.
        JSONObject object = new JSONObject();
        serializeObject2JSONObject(value, object);
        return object;
    }
}
