/*
 * Pairs a billing response code with a message that always ends with that code's description from
 * IabHelper.getResponseDescription.
 */
package unnamed;

/**
 * Represents the result of an in-app billing request.
 */
public final class IabResult {
    public int responseCode;
    public String message;

    /**
     * IabResult constructor.
     */
    public IabResult(int responseCode, String message) {
        this.responseCode = responseCode;
        if (message != null && message.trim().length() != 0) {
            // For example, (7, "Purchase failed") gives "Purchase failed (response: 7:Item Already
            // Owned)"; a null or blank message gives the description alone.
            this.message = message + " (response: " + IabHelper.getResponseDescription(responseCode) + ")";
        } else {
            this.message = IabHelper.getResponseDescription(responseCode);
        }
    }

    @Override
    public final String toString() {
        return "IabResult: " + message;
    }
}
