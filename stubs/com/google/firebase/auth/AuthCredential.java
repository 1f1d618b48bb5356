// Stand-in for Firebase Auth, which no registry here serves: sign-in is a service that is not
// rebuilt, so accounts are kept in memory.
package com.google.firebase.auth;

public class AuthCredential {
    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
