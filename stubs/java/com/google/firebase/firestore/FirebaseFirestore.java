// Stand-in for Cloud Firestore's FirebaseFirestore: an in-memory store for the whole process standing for the server.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    // Collection path -> its documents (id -> fields), in insertion order. Used on the main thread only.
    private final Map<String, LinkedHashMap<String, HashMap<String, Object>>> collections = new HashMap<>();
    // Collection path -> the snapshot listeners attached to it. Used on the main thread only.
    private final Map<String, List<Registration>> listeners = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    /** Runs work on the main looper, as every answer of this store does. */
    static void onMainThread(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    LinkedHashMap<String, HashMap<String, Object>> documents(String collectionPath) {
        LinkedHashMap<String, HashMap<String, Object>> documents = collections.get(collectionPath);
        if (documents == null) {
            documents = new LinkedHashMap<>();
            collections.put(collectionPath, documents);
        }
        return documents;
    }

    /** A snapshot of the collection as it is now, holding copies of the stored documents. */
    QuerySnapshot snapshot(String collectionPath, boolean fromCache) {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, HashMap<String, Object>> document : documents(collectionPath).entrySet()) {
            documents.add(new QueryDocumentSnapshot(document.getKey(), toStoredMap(document.getValue())));
        }
        return new QuerySnapshot(documents, new SnapshotMetadata(fromCache));
    }

    void addListener(Registration registration) {
        List<Registration> list = listeners.get(registration.collectionPath);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(registration.collectionPath, list);
        }
        list.add(registration);
    }

    void removeListener(Registration registration) {
        List<Registration> list = listeners.get(registration.collectionPath);
        if (list != null) {
            list.remove(registration);
        }
    }

    /** Gives each listener of the collection a fresh snapshot of it. */
    void notifyListeners(String collectionPath) {
        List<Registration> list = listeners.get(collectionPath);
        if (list == null) {
            return;
        }
        for (Registration registration : new ArrayList<>(list)) {
            registration.deliver();
        }
    }

    /** Converts a Map or an object with getters to the fields stored for a document. */
    @SuppressWarnings("unchecked")
    static HashMap<String, Object> toStoredMap(Object data) {
        return (HashMap<String, Object>) toStored(data);
    }

    /**
     * Converts a value the way Firestore stores it: Strings, Booleans, numbers and null as they are,
     * a CharSequence as its String, a Map as a HashMap and a List as an ArrayList of converted
     * values, and any other object as a HashMap of its bean properties. Stored values come out as
     * fresh copies.
     */
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value;
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toStored(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(toStored(element));
            }
            return list;
        }
        return beanToMap(value);
    }

    /** Reads the bean properties of an object from its public getters (getX and isX). */
    private static HashMap<String, Object> beanToMap(Object bean) {
        HashMap<String, Object> map = new HashMap<>();
        for (Method method : bean.getClass().getMethods()) {
            String name = method.getName();
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                    || method.getReturnType() == void.class || name.equals("getClass")) {
                continue;
            }
            String property;
            if (name.startsWith("get") && name.length() > 3) {
                property = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2) {
                property = name.substring(2);
            } else {
                continue;
            }
            property = Character.toLowerCase(property.charAt(0)) + property.substring(1);
            try {
                map.put(property, toStored(method.invoke(bean)));
            } catch (Exception e) {
                throw new RuntimeException("Could not read " + name + " of " + bean.getClass().getName(), e);
            }
        }
        return map;
    }

    /** A snapshot listener attached to one collection. */
    static final class Registration implements ListenerRegistration {
        private final FirebaseFirestore db;
        final String collectionPath;
        private final EventListener<QuerySnapshot> listener;
        boolean removed;

        Registration(FirebaseFirestore db, String collectionPath, EventListener<QuerySnapshot> listener) {
            this.db = db;
            this.collectionPath = collectionPath;
            this.listener = listener;
        }

        void deliver() {
            if (!removed) {
                listener.onEvent(db.snapshot(collectionPath, false), null);
            }
        }

        @Override
        public void remove() {
            removed = true;
            db.removeListener(this);
        }
    }
}
