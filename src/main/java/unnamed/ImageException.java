/*
 * Checked exception for image errors, created with or without a message.
 */
package unnamed;

public final class ImageException extends Exception {

	public ImageException() {
	    super();
	}
	 
	public ImageException (String msg) {
	  super(msg);
	}

	private static final long serialVersionUID = 1L;

}
