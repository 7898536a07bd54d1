// Stand-in for Firebase Authentication (not served here), see the README: the result of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
}
