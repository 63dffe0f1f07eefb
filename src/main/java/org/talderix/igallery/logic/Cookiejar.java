package org.talderix.igallery.logic;

import java.net.URLConnection;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class manages cookies that must be submitted with Gallery requests
 */
public class Cookiejar {
	private StatusListener listener=null;
	public static boolean DEBUG=false;
	
	
	private Vector cookies=new Vector();

	public Cookiejar() {
	}
	
	/**
	 * This method will have the Cookiejar instance
	 * read cookie contents transmitted through HTTP
	 */
	public void grabCookies(URLConnection con) {
		String headerName=null;
		// Header index 0 is the status line, which has no key, so the scan starts at 1 and stops
		// at the first null key.
		for (int i=1; (headerName=con.getHeaderFieldKey(i))!=null; i++) {
			if (headerName.equalsIgnoreCase("set-cookie")) {
				addCookie(con.getHeaderField(i));
			}
		}
	}
	
	/**
	 * When the gallery required session information, it
	 * is in the HTTP headers and needs to be put back
	 * in the HTTP headers when we connect later in the app.
	 */
	public void setCookies(URLConnection con) {
		Iterator iter = cookies.iterator();
		while (iter.hasNext()) {
			String cookie = (String)iter.next();
			if (DEBUG) sendStatus("Adding cookie " + cookie);
			con.addRequestProperty("Cookie", cookie);
		}
	}
	
	/**
	 * Parse, clean, store session info for later
	 */
	private void addCookie(String fullCookieString) {
		// strip off additional properties that would fubar on sendback
		String cookieString=fullCookieString;
		// Keeps only "name=value" and drops attributes such as path or expiry, which are not to be
		// sent back.
		int semicolonIdx = cookieString.indexOf(';');
		if (semicolonIdx>0) {
			cookieString = cookieString.substring(0, semicolonIdx);
		}
		// try to delete existing cookie header if it exists
		int eqIdx=cookieString.indexOf('=');
		if (eqIdx>0) {
			// The prefix includes "=", so "sid=" does not match a cookie named "sid2".
			String cookieName = cookieString.substring(0, eqIdx+1);
			// Works on a snapshot array so removing from the Vector does not disturb the loop.
			Object array[]=cookies.toArray();
			for (int i=0; i<array.length; i++) {
				String testCookie = (String)array[i];
				if (testCookie.startsWith(cookieName)) {
					if (DEBUG) sendStatus("Removing existing cookie " + testCookie);
					cookies.remove(testCookie);
				}
			}
		}
		// add cookie
		if (DEBUG) sendStatus("Adding cookie " + cookieString);
		// Added after any old cookie of the same name was removed, so each name is held once; a
		// cookie with no "=" is just appended.
		cookies.add(cookieString);
	}
	
	private void cleanupCookies() {
				
	}
	
	/**
	 * Optional method will display status messages to display
	 */
	public void setStatusListener(StatusListener listener) {
		this.listener = listener;
	}
	
	/**
	 * External objects can view what is happening through this method reference
	 */
	private void sendStatus(String msg) {
		if (listener!=null) {
			listener.setStatus(msg);
		}
	}

	/**
	 * More extreme than the setStatus()
	 */
	private void sendError(String msg) {
		if (listener!=null) {
			listener.setError(msg);
		}
	}



}
