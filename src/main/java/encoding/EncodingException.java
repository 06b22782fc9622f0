package encoding;

/**
 * A QR code could not be made from the given content.
 */
public class EncodingException extends Exception {
    public EncodingException(Throwable cause) {
        super(cause);
    }
}
