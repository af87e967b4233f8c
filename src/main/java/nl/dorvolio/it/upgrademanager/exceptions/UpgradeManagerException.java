package nl.dorvolio.it.upgrademanager.exceptions;

/** This class represents an exception.
 *
 *
 */
public class UpgradeManagerException extends RuntimeException {

    /**
     * Creates a new instance of <code>UpgradeManagerException</code> without detail message.
     */
    public UpgradeManagerException() {
    }


    /**
     * Constructs an instance of <code>UpgradeManagerException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public UpgradeManagerException(String msg) {
        super(msg);
    }

    /**
     * Wraps a checked or runtime exception unchecked; the message defaults to the cause's string
     * form.
     */
    public UpgradeManagerException(Exception ex) {
        super(ex);
    }

     /**
      * Keeps both a readable message and the underlying cause.
      */
     public UpgradeManagerException(String message, Exception e) {
        super(message, e);
    }

}
