/*
 * Opens MainFrame through its main method with user.home set to a sample or temporary home, then
 * finds widgets by walking the content pane and taking the first of each class. The tests check
 * the iPhoto table, which buttons start enabled, the fallback to default preferences, the state
 * after a failed login and what closing the window saves. The close test runs this class's main in
 * a separate JVM, then reads the saved preferences file.
 */
package org.talderix.igallery.swingui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import gallery.GalleryRemoteServer;

/**
 * Needs a display (xvfb-run); the windows are left open, since dispose() ends the JVM.
 */
public class MainFrameTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void windowOpensWithTheIPhotoAlbums() {
		Vector components = open("sample/home");
		assertOnlyLoginIsEnabled(components);
		// The first JTable in the walk is taken as the iPhoto list.
		JTable iPhoto = (JTable)find(components, JTable.class);
		assertEquals(3, iPhoto.getRowCount());
		assertEquals("Holiday", iPhoto.getValueAt(1, 0));
		// Row 1 is Holiday, with its two pictures counted in column 1.
		assertEquals(new Integer(2), iPhoto.getValueAt(1, 1));
		assertFalse(iPhoto.isEnabled());
	}

	@Test
	public void unreadablePreferencesStartWithTheDefaults() throws Exception {
		// A folder with the preferences file's name can't be read as a file, so the frame must
		// fall back to its default url.
		home.newFolder("Library", "Preferences", "org.talderix.igallery.properties");
		Vector components = open(home.getRoot().getPath());
		assertEquals("http://domain.com/gallery/gallery_remote2.php", ((JTextField)find(components, JTextField.class)).getText());
	}

	@Test
	public void failedLoginLeavesCompareAndUploadOff() throws Exception {
		// A failed login writes nothing, so the sample folder is served directly.
		HttpServer server = GalleryRemoteServer.start(0, new File("sample/gallery"), "admin", "secret");
		try {
			Vector components = open("sample/home");
			((JTextField)find(components, JTextField.class)).setText("http://127.0.0.1:" + server.getAddress().getPort() + "/gallery_remote2.php");
			((JPasswordField)find(components, JPasswordField.class)).setText("wrong");
			JButton login = (JButton)find(components, JButton.class);
			// The test waits until the Login button is enabled again, then 200 ms more, before
			// checking the buttons.
			login.doClick();
			while (!login.isEnabled())
				Thread.sleep(10);
			Thread.sleep(200);
			assertOnlyLoginIsEnabled(components);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void closingSavesTheLoginFieldsButNotThePassword() throws Exception {
		home.newFolder("Library", "Preferences");
		// A child JVM with the same classpath and the temporary home runs main below; its output
		// goes to this test's console.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Duser.home=" + home.getRoot().getPath(), MainFrameTest.class.getName()).inheritIO().start();
		// The child must end within 60 seconds, with exit code 0.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		Properties saved = new Properties();
		FileInputStream in = new FileInputStream(new File(home.getRoot(), "Library/Preferences/org.talderix.igallery.properties"));
		saved.load(in);
		in.close();
		// The test expects username admin to be saved, and no password key at all.
		assertEquals("admin", saved.getProperty("username"));
		assertNull(saved.getProperty("password"));
	}

	/**
	 * The user types a password and closes the window, in a JVM of its own
	 */
	public static void main(String[] args) {
		Vector components = open(System.getProperty("user.home"));
		JPasswordField password = (JPasswordField)find(components, JPasswordField.class);
		password.setText("secret");
		// The close event goes through the frame's window listeners, as a user's close would.
		Window frame = SwingUtilities.getWindowAncestor(password);
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
	}

	private static Vector open(String userHome) {
		// Set before MainFrame.main, so the frame reads its preferences and iPhoto albums from
		// this home.
		System.setProperty("user.home", userHome);
		MainFrame.main(new String[0]);
		Frame[] frames = Frame.getFrames();
		// The last frame returned is taken as the one just opened; earlier tests' windows stay
		// open.
		MainFrame frame = (MainFrame)frames[frames.length - 1];
		// The title must be iGallery, a space, and one word without spaces.
		assertTrue(frame.getTitle(), frame.getTitle().matches("iGallery \\S+"));
		Vector components = new Vector();
		collect(frame.getContentPane(), components);
		return components;
	}

	private static void assertOnlyLoginIsEnabled(Vector components) {
		for (int i=0; i<components.size(); i++) {
			Component c = (Component)components.get(i);
			// Buttons without text are skipped; Login must be enabled and every other labelled
			// button disabled.
			if (c instanceof JButton && ((JButton)c).getText().length() > 0)
				assertEquals(((JButton)c).getText(), "Login".equals(((JButton)c).getText()), c.isEnabled());
		}
	}

	/**
	 * Returns the first match in walk order; with none, the loop runs past the end and Vector.get
	 * throws.
	 */
	private static Component find(Vector components, Class type) {
		int i = 0;
		while (!type.isInstance(components.get(i)))
			i++;
		return (Component)components.get(i);
	}

	/**
	 * Depth first: each child is added before the components inside it.
	 */
	private static void collect(Container container, Vector components) {
		Component[] children = container.getComponents();
		for (int i=0; i<children.length; i++) {
			components.add(children[i]);
			if (children[i] instanceof Container)
				collect((Container)children[i], components);
		}
	}
}
