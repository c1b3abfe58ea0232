/*
 * Converts between a JSONData and a two-field JSON envelope using json-lib. serialize writes the
 * envelope by hand and passes only the payload to toJSON, which chooses quoting, plain text,
 * milliseconds or json-lib's bean or array conversion by runtime type. deserialize parses the
 * envelope, settles the target class, and lets toObject rebuild the payload recursively. Both
 * paths use the shared CONFIG and the date conversions set up in the static block.
 */
package com.obvoza.pospay.utils.JSON;

import com.obvoza.pospay.client.core.exceptions.JSONDeserializationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import net.sf.ezmorph.ObjectMorpher;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;
import net.sf.json.util.JSONUtils;

/**
 * Writes a JSONData as {"enclosingType":"class name","object":value} and reads it back. Beans
 * become JSON objects, collections JSON arrays, dates their milliseconds; strings, numbers and
 * booleans stay plain JSON values.
 */
public final class JSONWrapper {

    private static final String TYPE = "enclosingType";
    private static final String OBJECT = "object";

    private static final JsonConfig CONFIG = new JsonConfig();

    static {
        // Dates nested inside beans or arrays are written as epoch milliseconds, matching what
        // toJSON does for a top-level Date.
        final JsonValueProcessor dateProcessor = new JsonValueProcessor() {
            public Object processArrayValue(Object value, JsonConfig jsonConfig) {
                return ((Date) value).getTime();
            }

            public Object processObjectValue(String key, Object value, JsonConfig jsonConfig) {
                return value == null ? null : ((Date) value).getTime();
            }
        };
        CONFIG.registerJsonValueProcessor(Date.class, dateProcessor);
        // This morpher goes into json-lib's shared registry, so once the class loads, every
        // json-lib number-to-Date conversion in the JVM uses it.
        JSONUtils.getMorpherRegistry().registerMorpher(new ObjectMorpher() {
            public Object morph(Object value) {
                return value == null ? null : new Date(((Number) value).longValue());
            }

            public Class morphsTo() {
                return Date.class;
            }

            public boolean supports(Class clazz) {
                return Number.class.isAssignableFrom(clazz);
            }
        });
    }

    private JSONWrapper() {
    }

    /**
     * Serializes a JSONData (or any other object, as a JSONData without a type name).
     */
    public static String serialize(Object data) {
        // Example: a JSONData of "abc" with String.class becomes
        // {"enclosingType":"java.lang.String","object":"abc"}, and a bare 5 becomes
        // {"enclosingType":null,"object":5}.
        final JSONData<?> jsonData = data instanceof JSONData ? (JSONData<?>) data : new JSONData<Object>(data, null);
        return "{\"" + TYPE + "\":" + (jsonData.getEnclosingType() == null ? "null" : JSONUtils.quote(jsonData.getEnclosingType()))
                + ",\"" + OBJECT + "\":" + toJSON(jsonData.getObject()) + "}";
    }

    private static String toJSON(Object object) {
        if (object == null) {
            return "null";
        }
        // These checks come before the bean fallback at the end. An enum is written through
        // toString but read back by name, so the two match only when toString returns the name.
        if (object instanceof String || object instanceof Character || object instanceof Enum) {
            return JSONUtils.quote(object.toString());
        }
        if (object instanceof Number || object instanceof Boolean) {
            return object.toString();
        }
        if (object instanceof Date) {
            return String.valueOf(((Date) object).getTime());
        }
        if (object instanceof Collection || object.getClass().isArray()) {
            return JSONArray.fromObject(object, CONFIG).toString();
        }
        return JSONObject.fromObject(object, CONFIG).toString();
    }

    /**
     * Reads a serialized JSONData back. The object is rebuilt as the given class or, when that is
     * null, as the class named in the data. Numbers come back as the JSON reader gives them
     * (Integer where the value fits). A JSON array becomes a list of the class.
     */
    public static JSONData<Object> deserialize(String serialized, Class<?> clazz) throws ClassNotFoundException,
            JSONDeserializationException {
        final JSONObject json;
        try {
            json = JSONObject.fromObject(serialized);
        } catch (JSONException e) {
            throw new JSONDeserializationException("Not a serialized JSONData: " + serialized, e);
        }
        // JSONObject.fromObject("null") gives a null object instead of throwing. Both that and an
        // envelope without the object key are rejected here.
        if (json.isNullObject() || !json.has(OBJECT)) {
            throw new JSONDeserializationException("Not a serialized JSONData: " + serialized);
        }
        final Object typeName = json.get(TYPE);
        final String enclosingType = typeName instanceof String ? (String) typeName : null;
        Class<?> type = clazz;
        // An explicit class wins over the stored name. The name is loaded with Class.forName only
        // when clazz is null, and a JSON null or non-string name then means there is nothing to
        // load.
        if (type == null) {
            if (enclosingType == null) {
                throw new ClassNotFoundException("No enclosingType in " + serialized);
            }
            type = Class.forName(enclosingType);
        }
        try {
            // The result names the class used for rebuilding, which is the element class for a
            // list. Example: {"enclosingType":"java.util.Date","object":1000} with a null clazz
            // returns new Date(1000).
            return new JSONData<Object>(toObject(json.get(OBJECT), type), type);
        } catch (JSONException e) {
            throw new JSONDeserializationException("Could not read " + type.getName() + " from " + serialized, e);
        }
    }

    private static Object toObject(Object value, Class<?> type) {
        if (value == null || value instanceof JSONNull || (value instanceof JSONObject && ((JSONObject) value).isNullObject())) {
            return null;
        }
        // Any scalar is accepted as a String, so 42 becomes "42"; arrays still go through the list
        // branch.
        if (type == String.class && !(value instanceof JSONArray)) {
            return value.toString();
        }
        if (type == Date.class && value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        if (value instanceof JSONArray) {
            final List<Object> list = new ArrayList<Object>();
            for (Object element : (JSONArray) value) {
                list.add(toObject(element, type));
            }
            return list;
        }
        if (value instanceof JSONObject) {
            // Working on a copy keeps setRootClass from changing the shared CONFIG.
            final JsonConfig config = CONFIG.copy();
            config.setRootClass(type);
            return JSONSerializer.toJava((JSONObject) value, config);
        }
        // An enum name with no matching constant falls through, and the raw string is returned.
        if (type.isEnum() && value instanceof String) {
            for (Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(value)) {
                    return constant;
                }
            }
        }
        if ((type == Character.class || type == char.class) && value instanceof String && ((String) value).length() == 1) {
            return ((String) value).charAt(0);
        }
        // Anything else comes back as the reader produced it, so an Integer requested as Long
        // stays an Integer.
        return value;
    }
}
