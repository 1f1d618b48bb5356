// Stand-in for Firebase Auth, which no registry here serves: sign-in is a service that is not
// rebuilt, so accounts are kept in memory.
package com.google.firebase.auth;

public class EmailAuthProvider {
    /**
     * An empty or null email or password is rejected, as the real service does.
     */
    public static AuthCredential getCredential(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return new AuthCredential(email, password);
    }
}
