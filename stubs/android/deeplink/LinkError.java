package deeplink;

/**
 * STAND-IN for the deep-link SDK's error report.
 */
public class LinkError {
    private final String message;

    public LinkError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
