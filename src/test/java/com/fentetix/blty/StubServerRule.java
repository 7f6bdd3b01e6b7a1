package com.fentetix.blty;

import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.stubserver.StubServer;

import org.junit.rules.ExternalResource;

/**
 * Starts the server replacement on a free loopback port and points the app's HttpClient at it (setting blty.server).
 */
public class StubServerRule extends ExternalResource {

	public StubServer server;

	@Override
	protected void before() throws Throwable {
		// Port 0 lets the system choose a free port, so two runs never compete for one.
		server = new StubServer(0).start();
		System.setProperty("blty.server", server.getBaseUrl());
		// Drops any client built for an earlier server address.
		BaseApplication.setHttpClient(null);
	}

	@Override
	protected void after() {
		// Cleared before the stop, so no client outlives the server.
		BaseApplication.setHttpClient(null);
		server.stop(); // blty.server stays on this loopback port, so a late request can't reach another host
	}
}
