// Stand-in for the Firebase Realtime Database's DataSnapshot: one node of the JSON document.
// getChildren gives the child nodes in key order (keys that parse as 32-bit integers first, in
// numeric order, then the other keys in string order; array items by index). getValue(Class)
// gives a leaf as is (String.class gives its text), or fills a bean from an object node through
// its public no-arg constructor and setters: JSON key "x" goes to the one-argument setter "setX";
// keys without a setter are skipped. A missing node gives null.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                keys.add(it.next());
            }
            Collections.sort(keys, KEY_ORDER);
            for (String childKey : keys) {
                children.add(new DataSnapshot(object.opt(childKey)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                children.add(new DataSnapshot(array.opt(i)));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (value instanceof JSONObject && valueType != String.class) {
            return toBean((JSONObject) value, valueType);
        }
        if (valueType == String.class) {
            return valueType.cast(String.valueOf(value));
        }
        return valueType.cast(value);
    }

    private static <T> T toBean(JSONObject object, Class<T> valueType) {
        try {
            T bean = valueType.getConstructor().newInstance();
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                String name = it.next();
                String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                for (Method method : valueType.getMethods()) {
                    if (method.getName().equals(setterName) && method.getParameterTypes().length == 1) {
                        Object raw = object.opt(name);
                        Object arg;
                        if (raw == JSONObject.NULL) {
                            arg = null;
                        } else if (method.getParameterTypes()[0] == String.class) {
                            arg = String.valueOf(raw);
                        } else {
                            arg = raw;
                        }
                        method.invoke(bean, arg);
                        break;
                    }
                }
            }
            return bean;
        } catch (Exception e) {
            throw new RuntimeException("Cannot convert the node to " + valueType.getName(), e);
        }
    }

    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
