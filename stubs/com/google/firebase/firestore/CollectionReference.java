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

    public DocumentReference document(String documentId) {
        return new DocumentReference(firestore, path + "/" + documentId);
    }
}
