// Stand-in for the Mac's own com.apple.eawt.Application, compiled in only where the OS is not a
// Mac: there is no Mac application menu here, so it only keeps what the program hands it.
package com.apple.eawt;

import java.util.Vector;

public class Application {
	private static Application application = new Application();

	private Vector listeners = new Vector();
	private boolean aboutMenuEnabled = true;
	private boolean preferencesMenuEnabled = true;

	public static Application getApplication() {
		return application;
	}

	public void addApplicationListener(ApplicationAdapter listener) {
		listeners.add(listener);
	}

	public void setEnabledAboutMenu(boolean enabled) {
		aboutMenuEnabled = enabled;
	}

	public void setEnabledPreferencesMenu(boolean enabled) {
		preferencesMenuEnabled = enabled;
	}
}
