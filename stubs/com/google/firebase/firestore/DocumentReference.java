// Stand-in for Cloud Firestore, which no registry here serves: the server cannot be had, so the
// documents are kept in memory.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /**
     * Server and cache are the same store here.
     */
    public Task<DocumentSnapshot> get(Source source) {
        return Tasks.call(() -> {
            Map<String, Object> fields = firestore.documents.get(path);
            return new DocumentSnapshot(fields == null ? null : copy(fields));
        });
    }

    /**
     * Merges: fields it is not given keep their values, and maps are merged key by key.
     */
    public Task<Void> set(Object data, SetOptions options) {
        Map<String, Object> fields = toFields(data);
        return Tasks.call(() -> {
            Map<String, Object> document = firestore.documents.get(path);
            if (document == null) {
                firestore.documents.put(path, fields);
            } else {
                merge(document, fields);
            }
            return null;
        });
    }

    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> fields = copy(data);
        return Tasks.call(() -> {
            Map<String, Object> document = firestore.documents.get(path);
            if (document == null) {
                // Firestore fails such an update with a FirebaseFirestoreException of code
                // NOT_FOUND rather than this exception.
                throw new IllegalStateException("NOT_FOUND: no document to update: " + path);
            }
            // Keys are stored as given, so a dotted key such as "a.b" becomes one top-level field,
            // whereas Firestore's update treats it as a path to a nested field.
            document.putAll(fields);
            return null;
        });
    }

    public Task<Void> delete() {
        return Tasks.call(() -> {
            firestore.documents.remove(path);
            return null;
        });
    }

    /**
     * An object's fields are the values of its getters, under their @PropertyName names.
     */
    private static Map<String, Object> toFields(Object data) {
        Map<String, Object> fields = new HashMap<>();
        try {
            for (Method method : data.getClass().getMethods()) {
                PropertyName name = method.getAnnotation(PropertyName.class);
                // This stub skips getters without @PropertyName and skips public fields, while
                // Firestore maps both.
                if (name != null && method.getParameterTypes().length == 0) {
                    fields.put(name.value(), copyValue(method.invoke(data)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return fields;
    }

    private static void merge(Map<String, Object> document, Map<String, Object> fields) {
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            Object old = document.get(field.getKey());
            if (old instanceof Map && field.getValue() instanceof Map) {
                merge((Map<String, Object>) old, (Map<String, Object>) field.getValue());
            } else {
                document.put(field.getKey(), field.getValue());
            }
        }
    }

    private static Map<String, Object> copy(Map<String, Object> fields) {
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            copy.put(field.getKey(), copyValue(field.getValue()));
        }
        return copy;
    }

    private static Object copyValue(Object value) {
        if (value instanceof Map) {
            return copy((Map<String, Object>) value);
        }
        if (value instanceof List) {
            return new ArrayList<>((List<?>) value);
        }
        return value;
    }
}
