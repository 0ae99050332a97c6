package cyraria.appscollider.org.alphabankar.vuforia;

/**
 * A step of the AR session that failed.
 */
public class SampleApplicationException extends Exception {
    public SampleApplicationException(String message) {
        super(message);
    }
}
