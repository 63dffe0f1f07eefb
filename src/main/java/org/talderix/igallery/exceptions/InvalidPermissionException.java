package org.talderix.igallery.exceptions;

/**
 * The user cannot do the operation requested
 * indicates access problems
 *
 */
public class InvalidPermissionException extends GalleryException {
	/**
	 * Carries a code and message to GalleryException.
	 */
	public InvalidPermissionException(int code, String message) {
		super(code, message);
	}
}
