package org.talderix.igallery.exceptions;

/**
 * You forgot to mention a filename on the command
 *
 */
public class NoFilenameException extends GalleryException {
	/**
	 * Carries a code and message to GalleryException.
	 */
	public NoFilenameException(int code, String message) {
		super(code, message);
	}
}
