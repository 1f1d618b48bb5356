// Stand-in for Firebase Auth, which no registry here serves: sign-in is a service that is not
// rebuilt, so accounts are kept in memory.
package com.google.firebase.auth;

public class EmailAuthProvider {
    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password);
    }
}
