/*
 * Gives each API test a new app process that talks to a local SpotsStubServer. Call start first,
 * so the app is pointed at the server before signIn opens the database and logs in.
 */
package com.obvanex.spots.api;

import com.obvanex.spots.CoreFixture;
import com.obvanex.spots.SpotsApp;

import java.io.IOException;

import stubserver.SpotsStubServer;

/**
 * The app as a fresh process pointed at the stand-in server on loopback; signIn goes through the
 * session the way the sign-in screen does.
 */
final class ApiFixture {

	private ApiFixture() {
	}

	static SpotsStubServer start() throws IOException {
		CoreFixture.freshProcess();
		SpotsStubServer server = SpotsStubServer.start(0);
		server.pointAppAtMe();
		return server;
	}

	/** Opens the database as the app does, signs in with Google and returns the user's GUID. */
	static String signIn(String account) throws Exception {
		SpotsApp.openDBAndStartService();
		SpotsSession.login(account, "google:" + account, 3);
		// login returns before the server answers, so the GUID is read only once the session
		// reports it is logged in.
		CoreFixture.waitFor(SpotsSession::isLoggedIn);
		return SpotsSession.getLoginInfo().getDecryptedUserGUID();
	}
}
