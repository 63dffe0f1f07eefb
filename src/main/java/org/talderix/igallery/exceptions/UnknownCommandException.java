package org.talderix.igallery.exceptions;

/**
 * The command was not recognised
 *
 */
public class UnknownCommandException extends GalleryException {
	/**
	 * Carries a code and message to GalleryException.
	 */
	public UnknownCommandException(int code, String message) {
		super(code, message);
	}
}
