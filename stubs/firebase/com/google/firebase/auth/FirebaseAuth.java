// Stand-in for Firebase Authentication (not served here), see the README: a sign-in succeeds
// only with the code PhoneAuthProvider issued for the credential's verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String code = credential.verificationId == null ? null : PhoneAuthProvider.CODES.get(credential.verificationId);
        if (code == null || !code.equals(credential.getSmsCode())) {
            return Tasks.forException(new FirebaseException("The verification code is invalid."));
        }
        return Tasks.forResult((AuthResult) new AuthResult() {
        });
    }
}
