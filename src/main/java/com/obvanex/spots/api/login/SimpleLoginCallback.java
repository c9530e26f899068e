/*
 * Receives a login task's outcome: the new token, guid and names, or an error status.
 */
package com.obvanex.spots.api.login;

public interface SimpleLoginCallback {
	abstract void onSuccessfulLogin(String decryptedToken, String decryptedGuid, String fname, String lname);
	abstract void onLoginError(int status);
}
