/*
 * Quit handler for the com.apple.eawt application: a quit request calls the main frame's dispose,
 * which saves preferences and exits the process.
 */
package org.talderix.igallery.swingui;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

	class AppQuitListener extends ApplicationAdapter {
		
		private final MainFrame mainFrame;

		AppQuitListener(MainFrame mainFrame) {
			this.mainFrame = mainFrame;
		}

		/* (non-Javadoc)
		 * @see com.apple.eawt.ApplicationAdapter#handleQuit(com.apple.eawt.ApplicationEvent)
		 */
		public void handleQuit(ApplicationEvent event) {
			mainFrame.dispose();
		}

	}
