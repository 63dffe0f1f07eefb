package org.talderix.igallery.exceptions;

/**
 * You gave the wrong login
 *
 */
public class InvalidLoginException extends GalleryException {
	/**
	 * Carries a code and message to GalleryException.
	 */
	public InvalidLoginException(int code, String message) {
		super(code, message);
	}
}
