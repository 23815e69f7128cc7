package de.rentevia.fia.connect;

import de.rentevia.fia.util.DescriptiveException;

/**
 * Thrown by a connector constructor when its call source data cannot be used, such as an empty
 * asset folder or a missing or malformed server URL. ConnectorFactory catches it and leaves that
 * source out of the registry, so the app still starts.
 */
public class CorruptConnectorConfigurationException extends DescriptiveException {
    /**
     * Constructs a new exception with {@code null} as its detail message. The cause is not
     * initialized, and may subsequently be initialized by a call to {@link #initCause}.
     */
    public CorruptConnectorConfigurationException() {
    }

    /**
     * Constructs a new exception and use the (String) Resource ID as its detail message. The cause is not
     * initialized, and may subsequently be initialized by a call to {@link #initCause}.
     */
    public CorruptConnectorConfigurationException(int resourceStringId) {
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
    public CorruptConnectorConfigurationException(String detailMessage) {
        // Used for literal text such as 'No data folder is set!'. The int overloads take R.string
        // ids instead, and an int argument always selects those, never this one.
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
    public CorruptConnectorConfigurationException(Throwable throwable) {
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
    public CorruptConnectorConfigurationException(int resourceStringId, Throwable throwable) {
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
    public CorruptConnectorConfigurationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
