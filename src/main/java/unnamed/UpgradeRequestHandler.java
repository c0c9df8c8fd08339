package unnamed;

import javax.microedition.content.Registry;

public final class UpgradeRequestHandler extends RequestDispatcher {
	public UpgradeRequestHandler(String appName) {
		target = appName;
		// Register as the content handler server for this application
		if (server == null) {
			try {
				// A failure to get a server is swallowed, leaving server null, so pollRequests
				// returns false.
				server = Registry.getServer(target);
			} catch (Exception e) {
			}
		}
		if (server != null) {
			server.setListener(this);
		}
	}

	protected final String[] handleRequest(String url, String type,	String[] args) {
		if ((url != null) && (type != null)) {
			String baseUrl = "gamingcarousel://";
			if (url.startsWith(baseUrl)) {
				if (type.equals("gamingcarousel/action")) {

					url = url.substring(baseUrl.length());

					// Check for shutdown for upgrade
					if (url.equals(args[0])) {
						if (url.equals("shutdown_for_upgrade")) {
							dispatch(SHUTDOWN_FOR_UPGRADE, args);
						} else if (url.equals("startup_after_failed_upgrade")) {
							dispatch(STARTUP_AFTER_FAILED_UPGRADE, args);
						}
					}
				}
			}
		}

		return null;
	}
}
