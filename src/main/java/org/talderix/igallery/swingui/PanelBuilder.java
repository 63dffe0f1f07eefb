/*
 * Builds three Swing panels on GridBagLayout from components the caller creates and passes in: a
 * login form, a pair of album tables with an arrow between them, and a notification area beside
 * two buttons. Each method makes a new JPanel, adds the given components, and returns the panel
 * without keeping any state. Within a method, one GridBagConstraints object is changed between
 * adds. Side borders are 20 in all three panels, but only the login panel pads its top and only
 * the button panel pads its bottom.
 */
package org.talderix.igallery.swingui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PanelBuilder {

	/**
	 * Lays the form out in two columns, with labels anchored right in column 0 and fields
	 * stretched in column 1. Column 1's weightx of 6 against column 0's 1 gives the fields 6/7 of
	 * any extra width.
	 */
	public static JPanel createLoginPanel(JTextField galleryUrl,
			JTextField username, JPasswordField password, JButton connect,
			JCheckBox debug) {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));

		// Reusing this object is sound because GridBagLayout stores its own copy on each add, so
		// later changes do not move components already placed.
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(3, 3, 3, 3);
		gc.gridy = 0;
		gc.gridx = 0;
		gc.gridheight = 1;
		gc.gridwidth = 1;
		// Weighty stays 1 in all five rows, so extra height is split evenly among them.
		gc.weighty = 1;
		gc.weightx = 1;
		gc.anchor = GridBagConstraints.EAST;
		gc.fill = GridBagConstraints.NONE;
		panel.add(new JLabel("Gallery URL:"), gc);

		gc.gridx += 1;
		gc.weightx = 6;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(galleryUrl, gc);

		gc.gridx = 0;
		gc.gridy += 1;
		gc.weightx = 1;
		gc.anchor = GridBagConstraints.EAST;
		gc.fill = GridBagConstraints.NONE;
		panel.add(new JLabel("Username:"), gc);

		gc.gridx += 1;
		gc.weightx = 6;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(username, gc);

		gc.gridx = 0;
		gc.gridy += 1;
		gc.weightx = 1;
		gc.anchor = GridBagConstraints.EAST;
		gc.fill = GridBagConstraints.NONE;
		panel.add(new JLabel("Password:"), gc);

		gc.gridx += 1;
		gc.weightx = 6;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(password, gc);

		// The debug box and connect button take the row under the fields, left and right.
		gc.gridx = 0;
		gc.gridy += 1;
		gc.weightx = 1;
		gc.gridwidth = 1;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		panel.add(debug, gc);

		gc.gridx += 1;
		gc.weightx = 1;
		gc.gridwidth = 1;
		gc.anchor = GridBagConstraints.EAST;
		gc.fill = GridBagConstraints.NONE;
		panel.add(connect, gc);

		gc.gridx = 0;
		gc.gridy += 1;
		gc.weightx = 1;
		// Spanning both columns lets the separator run under the whole form.
		gc.gridwidth = 2;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JSeparator(), gc);
		return panel;
	}

	/**
	 * Row 0 holds the two captions and row 1 holds the iPhoto table, the arrow and the gallery
	 * table in columns 0 to 2.
	 */
	public static JPanel createLists(JTable iPhoto, JTable gallery) {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
		panel.setLayout(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(3, 3, 3, 3);
		gc.gridy = 0;
		gc.gridx = 0;
		gc.weightx = 0;
		// With weighty 0 the caption row keeps its preferred height, so all extra height goes to
		// the tables' row.
		gc.weighty = 0;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		gc.gridwidth = 1;
		gc.gridheight = 1;

		panel.add(new JLabel("iPhoto Albums"), gc);

		// Skips the arrow column so the caption sits over the gallery table in column 2.
		gc.gridx += 2;
		panel.add(new JLabel("Gallery Albums"), gc);

		gc.gridx = 0;
		gc.gridy += 1;
		gc.weightx = 3;
		gc.weighty = 3;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(new JScrollPane(iPhoto), gc);

		gc.gridx += 1;
		gc.weightx = 1;
		gc.weighty = 3;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.VERTICAL;
		ImageIcon arrowIcon = new ImageIcon(PanelBuilder.class
				.getResource("/org/talderix/igallery/swingui/images/arrow.gif"));
		panel.add(new JLabel(arrowIcon), gc);

		gc.gridx += 1;
		// Weights of 3, 1 and 3 split extra width 3/7, 1/7 and 3/7 across table, arrow and table.
		gc.weightx = 3;
		gc.weighty = 3;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(new JScrollPane(gallery), gc);
		return panel;
	}

	public static JPanel createButtons(JTextArea notification, JButton compare,
			JButton upload) {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
		panel.setLayout(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(3, 3, 3, 3);
		gc.gridy = 0;
		gc.gridx = 0;
		// Weight 4 against the buttons' 1 gives the notification area 4/5 of extra width.
		gc.weightx = 4;
		gc.weighty = 1;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = 1;
		// Spans both button rows so the notification area sits beside compare and upload together.
		gc.gridheight = 2;

		JScrollPane scroller = new JScrollPane(notification,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setOpaque(false);
		panel.add(scroller, gc);

		int width = Math.max(compare.getWidth(), upload.getWidth());
		compare.setSize(width, compare.getHeight());
		upload.setSize(width, upload.getHeight());

		gc.weightx = 1;
		gc.weighty = 1;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		// Moves back to row 0 in column 1 for the first button.
		gc.gridy = 0;
		gc.gridx += 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		// Compare is anchored to the bottom of row 0 and upload to the top of row 1, so the two
		// meet at the middle of the notification area.
		gc.anchor = GridBagConstraints.SOUTHEAST;
		panel.add(compare, gc);

		gc.gridy += 1;
		gc.anchor = GridBagConstraints.NORTHEAST;
		panel.add(upload, gc);
		return panel;
	}
}
