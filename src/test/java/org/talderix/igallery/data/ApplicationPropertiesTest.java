/*
 * Checks that ApplicationProperties keeps a key across saves and that a new instance reads both
 * keys back, with user.home pointing at a temporary folder that has Library/Preferences.
 */
package org.talderix.igallery.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApplicationPropertiesTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void savedPreferencesAreLoadedBack() throws Exception {
		String userHome = System.getProperty("user.home");
		home.newFolder("Library", "Preferences");
		// Set before construction, and put back in finally so later tests see the real home.
		System.setProperty("user.home", home.getRoot().getPath());
		try {
			ApplicationProperties properties = new ApplicationProperties();
			assertNull(properties.getProperty("url"));
			properties.setProperty("url", "http://127.0.0.1/gallery_remote2.php");
			properties.save();
			properties.setProperty("username", "admin");
			properties.save();

			ApplicationProperties loaded = new ApplicationProperties();
			assertEquals("http://127.0.0.1/gallery_remote2.php", loaded.getProperty("url"));
			assertEquals("admin", loaded.getProperty("username"));
		} finally {
			System.setProperty("user.home", userHome);
		}
	}
}
