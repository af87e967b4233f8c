package nl.dorvolio.it.upgrademanager.exceptions;

/** Thrown by an <code>Upgradeable</code> when one of its upgrade steps fails.
 *
 *
 */
public class UpgradeException extends Exception {

    /**
     * Constructs an instance of <code>UpgradeException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public UpgradeException(String msg) {
        super(msg);
    }

     /**
      * Keeps both a readable message and the underlying cause.
      */
     public UpgradeException(String message, Exception e) {
        // The cause shows up in the stack trace that is stored as the notes of a failed record.
        super(message, e);
    }

}
