package org.talderix.igallery.exceptions;

/**
 * A Web Server returned an error while we were talking to it.
 *
 */
public class WebServerException extends GalleryException {
	/**
	 * Carries a code and message to GalleryException.
	 */
	public WebServerException(int code, String message) {
		super(code, message);
	}
}
