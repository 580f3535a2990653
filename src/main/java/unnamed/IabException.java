package unnamed;

/**
 * An {@link Exception} that represents a Store Manager operation failure.
 *
 * Each {@link IabException} contains an {@link IabResult} with more
 * information about the failure.
 *
 * @see IabHelper
 * @see IabResult
 */
@SuppressWarnings("SerializableHasSerializationMethods")
public final class IabException extends Exception {
    /**
     * Holds the response code and the decorated message that also becomes the exception message.
     */
    IabResult result;

    private IabException(IabResult result) {
        this(result, null);
    }

    /**
     * Creates a new {@link IabException} with the given response code and message.
     *
     * @param responseCode The response code associated with the failure
     * @param message The message associated with the failure
     */
    public IabException(int responseCode, String message) {
        // For example, (-1002, "x") gives the message "x (response: -1002:Bad response received)".
        this(new IabResult(responseCode, message));
    }

    private IabException(IabResult result, Exception cause) {
        // getMessage() returns the IabResult message, which already includes the response
        // description.
        super(result.message, cause);
        this.result = result;
    }

    /**
     * Creates a new {@link IabException} with the given response code, message, and cause.
     *
     * @param responseCode The response code associated with the failure
     * @param message The message associated with the failure
     * @param cause The cause of the failure
     */
    public IabException(int responseCode, String message, Exception cause) {
        this(new IabResult(responseCode, message), cause);
    }
}
