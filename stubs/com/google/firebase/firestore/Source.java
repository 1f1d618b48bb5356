// Stand-in for Cloud Firestore, which no registry here serves: the server cannot be had, so the
// documents are kept in memory.
package com.google.firebase.firestore;

public enum Source {
    DEFAULT,
    SERVER,
    CACHE
}
