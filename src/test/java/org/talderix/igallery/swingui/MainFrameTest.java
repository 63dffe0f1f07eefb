package org.talderix.igallery.swingui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Test;

public class MainFrameTest {

	/**
	 * Needs a display (xvfb-run); the window is left open, since dispose() ends the JVM.
	 */
	@Test
	public void windowOpensWithTheIPhotoAlbums() {
		System.setProperty("user.home", "sample/home");
		MainFrame.main(new String[0]);
		Frame[] frames = Frame.getFrames();
		MainFrame frame = (MainFrame)frames[frames.length - 1];
		assertTrue(frame.getTitle(), frame.getTitle().matches("iGallery \\S+"));

		Vector components = new Vector();
		collect(frame.getContentPane(), components);
		JTable iPhoto = null;
		for (int i=0; i<components.size(); i++) {
			Component c = (Component)components.get(i);
			if (iPhoto == null && c instanceof JTable)
				iPhoto = (JTable)c;
			if (c instanceof JButton && ((JButton)c).getText().length() > 0)
				assertEquals(((JButton)c).getText(), "Login".equals(((JButton)c).getText()), c.isEnabled());
		}
		assertEquals(3, iPhoto.getRowCount());
		assertEquals("Holiday", iPhoto.getValueAt(1, 0));
		assertEquals(new Integer(2), iPhoto.getValueAt(1, 1));
		assertFalse(iPhoto.isEnabled());
	}

	private void collect(Container container, Vector components) {
		Component[] children = container.getComponents();
		for (int i=0; i<children.length; i++) {
			components.add(children[i]);
			if (children[i] instanceof Container)
				collect((Container)children[i], components);
		}
	}
}
