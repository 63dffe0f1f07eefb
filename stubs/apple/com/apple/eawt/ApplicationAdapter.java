// Stand-in for the Mac's own com.apple.eawt.ApplicationAdapter, compiled in only where the OS is
// not a Mac.
package com.apple.eawt;

public class ApplicationAdapter {
	public void handleQuit(ApplicationEvent event) {
	}
}
