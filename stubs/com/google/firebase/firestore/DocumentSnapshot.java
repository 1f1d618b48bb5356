// Stand-in for Cloud Firestore, which no registry here serves: the server cannot be had, so the
// documents are kept in memory.
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> fields;

    DocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    public boolean exists() {
        return fields != null;
    }

    /**
     * A new instance whose @PropertyName setters get the stored fields; null when there is no
     * document.
     */
    public <T> T toObject(Class<T> valueType) {
        if (fields == null) {
            return null;
        }
        try {
            T object = valueType.getConstructor().newInstance();
            for (Method method : valueType.getMethods()) {
                PropertyName name = method.getAnnotation(PropertyName.class);
                if (name != null && method.getParameterTypes().length == 1 && fields.containsKey(name.value())) {
                    method.invoke(object, fields.get(name.value()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
