package de.rentevia.fia.connect;

import de.rentevia.fia.util.DescriptiveException;

/**
 * Thrown when the login response reports a protocol version outside ACCEPTED_VERSIONS. Because it
 * extends DescriptiveException, login() stores it in loginException like any other failure, so
 * waitForLogin can rethrow it later. The rejected response stays in loginData.
 */
public class UnsupportedProtocolVersionException extends DescriptiveException {

    /**
     * Constructs a new exception with {@code null} as its detail message. The cause is not
     * initialized, and may subsequently be initialized by a call to {@link #initCause}.
     */
    public UnsupportedProtocolVersionException() {
    }

    /**
     * Constructs a new exception and use the (String) Resource ID as its detail message. The cause is not
     * initialized, and may subsequently be initialized by a call to {@link #initCause}.
     */
    public UnsupportedProtocolVersionException(int resourceStringId) {
        // checkProtocol uses this overload with a string resource id.
        super(resourceStringId);
    }

    /**
     * Constructs a new exception with the current stack trace and the specified detail
     * message. The cause is not initialized, and may subsequently be initialized by a call
     * to {@link #initCause}.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public UnsupportedProtocolVersionException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new exception with the current stack trace and the specified cause. The
     * detail message is set to {@code (cause == null ? null : cause.toString())} (which
     * typically contains the class and detail message of {@code cause}).
     *
     * @param throwable
     *            the cause of this exception.
     * @see #getCause
     */
    public UnsupportedProtocolVersionException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Constructs a new exception with the specified detail message and cause.
     *
     *
     * @param resourceStringId
     *            the detail message for this exception.
     * @param throwable
     *            the cause of this exception.
     * @see #getCause
     */
    public UnsupportedProtocolVersionException(int resourceStringId, Throwable throwable) {
        super(resourceStringId, throwable);
    }

    /**
     * Constructs a new exception with the specified detail message and cause.
     *
     *
     * @param detailMessage
     *            the detail message for this exception.
     * @param throwable
     *            the cause of this exception.
     * @see #getCause
     */
    public UnsupportedProtocolVersionException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
