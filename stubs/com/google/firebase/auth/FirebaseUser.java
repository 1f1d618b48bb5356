// Stand-in for Firebase Auth, which no registry here serves: sign-in is a service that is not
// rebuilt, so accounts are kept in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String email;
    private final String password;
    private final FirebaseUserMetadata metadata;

    FirebaseUser(FirebaseAuth auth, String email, String password, long creationTimestamp) {
        this.auth = auth;
        this.email = email;
        this.password = password;
        this.metadata = new FirebaseUserMetadata(creationTimestamp);
    }

    public String getEmail() {
        return email;
    }

    public FirebaseUserMetadata getMetadata() {
        return metadata;
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        return Tasks.call(() -> {
            checkExists();
            if (!email.equals(credential.email) || !password.equals(credential.password)) {
                throw new FirebaseAuthInvalidCredentialsException("The password is invalid");
            }
            return null;
        });
    }

    /**
     * Unlike Firebase Auth, deleting here never requires a recent sign-in and does not sign the
     * user out, so getCurrentUser still returns this user.
     */
    public Task<Void> delete() {
        return Tasks.call(() -> {
            checkExists();
            auth.accounts.remove(email);
            return null;
        });
    }

    private void checkExists() throws FirebaseAuthInvalidUserException {
        if (auth.accounts.get(email) != this) {
            throw new FirebaseAuthInvalidUserException("The account of " + email + " no longer exists");
        }
    }
}
