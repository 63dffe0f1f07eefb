/*
 * Main window that pairs the IPhoto album list with a gallery server's album list, lets the user
 * log in, compare one selected album from each side and upload the pictures the server lacks.
 * setVisible triggers a one-time initialize that builds the panels, wires key, button and checkbox
 * listeners, loads the IPhoto albums and then restores saved preferences. Login and logout flip
 * the enabled state of fields and buttons through setLoggedIn, while album detail loading and
 * uploads run on new threads. Status and error messages go to a rolling text area, and dispose
 * saves preferences and ends the process.
 */
package org.talderix.igallery.swingui;

import com.apple.eawt.Application;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.talderix.igallery.data.ApplicationProperties;
import org.talderix.igallery.data.GalleryAlbum;
import org.talderix.igallery.data.IPhotoAlbumData;
import org.talderix.igallery.data.IPhotoPictureData;
import org.talderix.igallery.logic.Cookiejar;
import org.talderix.igallery.logic.GalleryConnection;
import org.talderix.igallery.logic.IGalleryLogic;
import org.talderix.igallery.logic.StatusListener;

public class MainFrame extends javax.swing.JFrame implements StatusListener {

	/**
	 * Guards initialize, which setVisible calls on every show, so the frame is built only once.
	 */
	private boolean initialized = false;


	/**
	 * Routes clicks by the action command strings set in initializeEvents; a null command becomes
	 * an empty string so equals cannot fail, and unknown commands are ignored.
	 */
	public class Actions implements ActionListener {
		public void actionPerformed(ActionEvent e) {
	        String cmd = e.getActionCommand();
	        if (cmd == null) {cmd = "";}
	        if(cmd.equals("login")) {
	        	toggleLoginState();
	        } else if(cmd.equals("compare")) {
	        	compare();
	        } else if(cmd.equals("upload")) {
	        	upload();
	        }
		}
	}
	
	/**
	 * One shared listener serves the login, compare and upload buttons.
	 */
	private Actions actions = new Actions();

	private JTextField url = new JTextField();
	private JTextField username = new JTextField();
	private JPasswordField password = new JPasswordField();
	
	private IPhotoTableModel tmIPhoto = new IPhotoTableModel();
	private GalleryTableModel tmGallery = new GalleryTableModel();

	private JTable tbIPhoto = new JTable(tmIPhoto);
	private JTable tbGallery = new JTable(tmGallery);
	
	private JButton login = new JButton("Login");
	private JButton quit = new JButton("Quit");
	private JButton compare = new JButton("Compare");
	private JButton upload = new JButton("Upload");
	
	/**
	 * Also read by the background thread started in toggleLoginState to decide whether upload and
	 * compare come back enabled.
	 */
	private boolean loggedIn = false;
	
	/**
	 * Gets this frame as its StatusListener; compare and upload read album lists and
	 * missing-picture vectors back from it.
	 */
	private IGalleryLogic iGalleryLogic = new IGalleryLogic(this);
	
	/**
	 * Null until initializePreferences loads it; dispose writes back to it.
	 */
	private ApplicationProperties applicationProperties = null;

	private JTextArea status = new JTextArea();
	
	/**
	 * Empty unless initializeVersion finds a real value; it is appended to the window title.
	 */
	private String version = "";
	
	private JCheckBox debugCheckbox = new JCheckBox("Debug");
	
	/**
	 * Order matters: the version is read before the title is set, the debug listener is attached
	 * before preferences restore the checkbox so a saved true reaches the DEBUG flags, and the
	 * IPhoto model gets its list only after the albums are loaded.
	 */
	public void initialize() {
		if(initialized)
			return;
		initialized = true;

		initializeApple();
		initializeVersion();
		this.initializeGui();
		this.initializeEvents();
		setLoggedIn(false);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		iGalleryLogic.loadIPhotoAlbums();
		tmIPhoto.setAlbumList(iGalleryLogic.getIPhotoAlbums());
		initializePreferences();
	}

	private void initializeGui() {
		this.setSize(500, 400);
		this.setTitle("iGallery "+version);

		Dimension wndSize = getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window: on a 1440 by 900 screen the 500 by 400 frame goes to (470, 250).
		setLocation(screenSize.width / 2 - wndSize.width / 2, screenSize.height / 2 - wndSize.height / 2);

		Font f = new Font("Dialog", Font.PLAIN, 9);
		status.setFont(f);
		status.setEditable(false);
		status.setOpaque(false);
		status.setRows(4);
		
		Container cp = this.getContentPane();
		
		cp.setLayout(new BorderLayout());

		cp.add(PanelBuilder.createLoginPanel(url, username, password, this.login, debugCheckbox), BorderLayout.NORTH);
		cp.add(PanelBuilder.createLists(tbIPhoto, tbGallery), BorderLayout.CENTER);
		cp.add(PanelBuilder.createButtons(status, compare, upload), BorderLayout.SOUTH);
		
		// Installed for String only; GalleryTableModel reports String for both columns, so this
		// renderer aligns both, with the count on the right.
		tbGallery.setDefaultRenderer(String.class, new AlignedCellRenderer(this));
	}

	private void initializeEvents() {
		KeyListener keyListener = new KeyListener() {
			public void keyPressed(KeyEvent e) {
				int code = e.getKeyCode();
				int modifiers = e.getModifiers();
				// Enter in the url, username or password field acts like the Login button and
				// moves focus to it; meta-W closes and exits only when the modifiers equal
				// META_MASK exactly.
				if(code == KeyEvent.VK_ENTER) {
					toggleLoginState();
					login.requestFocus();
				} else if((modifiers == InputEvent.META_MASK) && code == KeyEvent.VK_W) {
					dispose();
				}
			}
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
		};
		url.addKeyListener(keyListener);
		username.addKeyListener(keyListener);
		password.addKeyListener(keyListener);

		login.setActionCommand("login");
		login.addActionListener(actions);
		compare.setActionCommand("compare");
		compare.addActionListener(actions);
		upload.setActionCommand("upload");
		upload.addActionListener(actions);
		
		debugCheckbox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Copies the checkbox into two static flags, so debug output is switched for the
				// whole process.
				Cookiejar.DEBUG = debugCheckbox.isSelected();
				GalleryConnection.DEBUG = debugCheckbox.isSelected();
			}
		});
		
	}

	private void initializePreferences() {
		try {
			applicationProperties = new ApplicationProperties();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Missing keys fall back to placeholder defaults; only the exact string "true" turns debug
		// on.
		url.setText(applicationProperties.getProperty("url", "http://domain.com/gallery/gallery_remote2.php"));
		username.setText(applicationProperties.getProperty("username", "admin"));
		password.setText(applicationProperties.getProperty("password", ""));
		debugCheckbox.setSelected(applicationProperties.getProperty("debug", "false").equals("true"));
	}

	private void initializeApple() {
		System.setProperty("com.apple.mrj.application.apple.menu.about.name", "iGallery");
		System.setProperty("com.apple.laf.useScreenMenuBar", "true");
		System.setProperty("apple.awt.brushMetalLook", "true");
		// Registers the quit handler so a quit from the application menu goes through dispose, and
		// turns off the About and Preferences menu items.
		Application theApp = Application.getApplication();
		theApp.addApplicationListener(new AppQuitListener(this));
		theApp.setEnabledAboutMenu(false);
		theApp.setEnabledPreferencesMenu(false);
	}
	
	private void initializeVersion() {
		InputStream is = this.getClass().getResourceAsStream("/org/talderix/igallery/version.properties");
		if(is == null)
			return; // No version information
		Properties p = new Properties();
		try {
			p.load(is);
			is.close();
		} catch(Exception e) {
			// Ignored
		}
		String v = p.getProperty("version", "");
		// An unreplaced "@VERSION@" token or an empty value counts as no version, so the title
		// gets no version number.
		if(v != null && v.length() > 0 && !v.equals("@VERSION@")) {
			this.version = v;
		}
	}

	/**
	 * Connection fields are editable only while logged out; the action buttons and both tables are
	 * enabled only while logged in, and the login label flips between Login and Logout.
	 */
	private void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
		url.setEnabled(!loggedIn);
		username.setEnabled(!loggedIn);
		password.setEnabled(!loggedIn);
		login.setText(loggedIn ? "Logout" : "Login");
		upload.setEnabled(loggedIn);
		quit.setEnabled(loggedIn);
		compare.setEnabled(loggedIn);
		tbGallery.setEnabled(loggedIn);
		tbIPhoto.setEnabled(loggedIn);
	}
	
	private void toggleLoginState() {
		if(loggedIn) {
			// Logout
			iGalleryLogic.logout();
			setLoggedIn(false);
		} else {
			// Login
			login.setEnabled(false);
			upload.setEnabled(false);
			compare.setEnabled(false);
			boolean ok = iGalleryLogic.login(url.getText(), username.getText(), password.getText());
			if(ok) {
				setLoggedIn(true);
				tmGallery.setAlbumList(iGalleryLogic.getGalleryAlbums());
			}
			// Started whether or not login succeeded; after album details load it re-enables Login
			// and sets upload and compare from loggedIn, so a failed login leaves them off.
			new Thread(new Runnable() {
				public void run() {
					iGalleryLogic.getAlbumDetails(); // Runs off the event thread
					login.setEnabled(true);
					upload.setEnabled(loggedIn);
					compare.setEnabled(loggedIn);
				}
			}).start();
		}
	}

	private void compare() {
		// Both tables need a selection; the row indexes are then used directly on the logic's
		// album lists, which assumes the tables show those lists in the same order.
		int iPhotoRow = tbIPhoto.getSelectedRow();
		if(iPhotoRow < 0) {
			// Nothing selected
			return;
		}

		int galleryRow = tbGallery.getSelectedRow();
		if(galleryRow < 0) {
			// Nothing selected
			return;
		}

		IPhotoAlbumData iPhotoAlbum = (IPhotoAlbumData)iGalleryLogic.getIPhotoAlbums().get(iPhotoRow);
		GalleryAlbum galleryAlbum = (GalleryAlbum)iGalleryLogic.getGalleryAlbums().get(galleryRow);
		
		iGalleryLogic.compareAlbums(iPhotoAlbum, galleryAlbum);

		int toUpload = iGalleryLogic.getMissingRemote().size();
		int toDownload = iGalleryLogic.getMissingLocal().size();

		// Builds one or two sentences: 1 to upload and 3 to download gives "There is 1 picture
		// ..." then a newline and "There are 3 pictures ..."; zero for both gives the sameness
		// message.
		String n = "";
		if(toUpload == 0 && toDownload == 0) {
			n = "The albums are the same";
		}
		
		if(toUpload > 0) {
			n = "There "+(toUpload == 1 ? "is " : "are ")+toUpload+" picture"+(toUpload == 1 ? "" : "s")+" in the iPhoto album but not yet on the server.";
		}
		if(toDownload > 0) {
			if(n.length() > 0)
				n += "\n";
			n += "There "+(toDownload == 1 ? "is " : "are ")+toDownload+" picture"+(toDownload == 1 ? "" : "s")+" on the server but not in the iPhoto album.";
		}
		
		JOptionPane.showMessageDialog(this, n, "Info", JOptionPane.INFORMATION_MESSAGE);
	}

	private void upload() {
		// The whole upload runs on its own thread, so the event thread is not held while pictures
		// are sent.
		new Thread(new Runnable() {
			public void run() {
				int iPhotoRow = tbIPhoto.getSelectedRow();
				// Returns before touching the buttons when either table has no selection.
				if(iPhotoRow < 0) {
					// Nothing selected
					return;
				}

				int galleryRow = tbGallery.getSelectedRow();
				if(galleryRow < 0) {
					// Nothing selected
					return;
				}

				IPhotoAlbumData iPhotoAlbum = (IPhotoAlbumData)iGalleryLogic.getIPhotoAlbums().get(iPhotoRow);
				GalleryAlbum galleryAlbum = (GalleryAlbum)iGalleryLogic.getGalleryAlbums().get(galleryRow);
				
				iGalleryLogic.compareAlbums(iPhotoAlbum, galleryAlbum);

				Vector v = iGalleryLogic.getMissingRemote();
				int c = v.size();

				setStatus(""+c+" picture"+(c == 1 ? "" : "s")+" to upload");

				upload.setEnabled(false);
				compare.setEnabled(false);
				login.setEnabled(false);

				// Pictures go in the order of the missing-remote vector; with c = 5 the second
				// message reads "Uploading 2 of 5: " followed by the caption.
				int n = 1;
				for(Iterator i = v.iterator(); i.hasNext();) {
					IPhotoPictureData p = (IPhotoPictureData)i.next();
					setStatus("Uploading " + n++  + " of " + c + ": " + p.getCaption());
					iGalleryLogic.upload(galleryAlbum, p); 
				}

				// Album details are refreshed after the loop, even when nothing was uploaded,
				// before the buttons come back.
				iGalleryLogic.getAlbumDetails();
				
				upload.setEnabled(true);
				compare.setEnabled(true);
				login.setEnabled(true);
			}
		}).start();
	}
	
	public void setError(String error) {
		// Prints to standard output and appends to the status area, without the table refresh that
		// setStatus does.
		System.out.println(error);
		scrollStatus(error);
	}

	public void setStatus(String status) {
		// A whole-table change clears the JTable selection, so the selected gallery row is saved
		// and selected again after the refresh.
		int row = tbGallery.getSelectedRow();
		tmGallery.tellChanged();
		if(row >= 0)
			tbGallery.addRowSelectionInterval(row, row);
		System.out.println(status);
		scrollStatus(status);
	}

	public void scrollStatus(String status) {
		StringBuffer sb = new StringBuffer(this.status.getText());
		sb.append("\n");
		sb.append(status);
		// Only one line goes per call, so a long message can leave the text above 512 characters;
		// for example "\nA\nB" plus "\nC" over the limit becomes "\nB\nC".
		if(sb.length() > 512) {
			// Drop the oldest line; the text always starts with a newline
			int cut = sb.indexOf("\n", 1);
			// With no second newline, indexOf gives -1 and nothing is cut.
			if(cut > 0)
				sb.delete(0, cut);
		}
		this.status.setText(sb.toString());
		// Moving the caret to the end scrolls the area to the newest line.
		this.status.setCaretPosition(sb.length());
	}

	public void dispose() {
		// Saves url, username and the debug flag; password is removed from the properties before
		// saving.
		applicationProperties.setProperty("url", url.getText());
		applicationProperties.setProperty("username", username.getText());
		applicationProperties.remove("password"); // Not kept on disk
		applicationProperties.setProperty("debug", debugCheckbox.isSelected() ? "true" : "false");

		try {
			applicationProperties.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Exits the process even if saving failed, so nothing runs after dispose; the meta-W
		// handler and the quit listener rely on this to close the application.
		System.exit(0);
	}

	public void setVisible(boolean b) {
		// Builds the frame on the first call, before it is shown.
		initialize();
		super.setVisible(b);
	}

	public static void main(String[] args) {
		(new MainFrame()).setVisible(true);
	}

}
