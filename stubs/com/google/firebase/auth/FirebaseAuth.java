// Stand-in for the Firebase sign-in service, which is not rebuilt here: it reports a signed-in
// user; only a test signs it out (and back in).
package com.google.firebase.auth;

public class FirebaseAuth {

  private static final FirebaseAuth INSTANCE = new FirebaseAuth();
  private Object currentUser = new Object();

  public static FirebaseAuth getInstance() {
    return INSTANCE;
  }

  public Object getCurrentUser() {
    return currentUser;
  }

  public void signIn() {
    currentUser = new Object();
  }

  public void signOut() {
    currentUser = null;
  }
}
