// Stand-in for Cloud Firestore, which no registry here serves: the server cannot be had, so the
// documents are kept in memory.
package com.google.firebase.firestore;

public class CollectionReference {
    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /**
     * An empty id names no document, so it is rejected, as the real service does.
     */
    public DocumentReference document(String documentId) {
        if (documentId.isEmpty()) {
            throw new IllegalArgumentException("Invalid document reference: " + path + " has no document id");
        }
        return new DocumentReference(firestore, path + "/" + documentId);
    }
}
