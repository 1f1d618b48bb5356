// Stand-in for Firebase Auth, which no registry here serves: sign-in is a service that is not
// rebuilt, so accounts are kept in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    protected FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        return Tasks.call(() -> {
            if (!accounts.containsKey(email)) {
                throw new FirebaseAuthInvalidUserException("There is no user record for " + email);
            }
            return null;
        });
    }

    /**
     * No screen of this code signs in: tests and tries add an account this way, signed in.
     */
    public FirebaseUser addAccountAndSignIn(String email, String password) {
        currentUser = new FirebaseUser(this, email, password, System.currentTimeMillis());
        accounts.put(email, currentUser);
        return currentUser;
    }
}
