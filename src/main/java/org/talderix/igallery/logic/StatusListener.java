package org.talderix.igallery.logic;

/**
 * Receives the messages that the logic shows the user
 */
public interface StatusListener {
	public void setStatus(String status);

	/**
	 * Gets the failures that the logic catches instead of throwing them.
	 */
	public void setError(String error);
}
