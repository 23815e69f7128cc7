/*
 * Exception raised when parsed data cannot be used, optionally carrying the ErrorData parsed from
 * the same input. Constructors pass a message, a cause or an int message id to
 * DescriptiveException and may keep an ErrorData. getServerErrorData returns the base class's
 * value first and this kept data second.
 */
package de.rentevia.fia.dataobject;

import de.rentevia.fia.util.DescriptiveException;

public class DataFactoryException extends DescriptiveException {
	/**
	 * Null unless a constructor taking ErrorData set it; DataFactory sets it when the input maps
	 * to ErrorData instead of the asked class.
	 */
	ErrorData errorData;

	public DataFactoryException() { }

	public DataFactoryException(ErrorData errorData) {
		super();
		this.errorData = errorData;
	}

	public DataFactoryException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DataFactoryException(String detailMessage, Throwable throwable, ErrorData errorData) {
		super(detailMessage, throwable);
		this.errorData = errorData;
	}

	public DataFactoryException(int string) {
		super(string);
	}

	public DataFactoryException(String detailMessage) {
		super(detailMessage);
	}

	public DataFactoryException(String detailMessage, ErrorData errorData) {
		super(detailMessage);
		this.errorData = errorData;
	}

	public DataFactoryException(Throwable throwable) {
		super(throwable);
	}

	public DataFactoryException(Throwable throwable, ErrorData errorData) {
		super(throwable);
		this.errorData = errorData;
	}

    public ErrorData getErrorData() {
		return errorData;
	}

	/**
	 * The app's error handling reads this: error data set on the exception wins, then the data
	 * parsed from the answer.
	 */
	@Override
	public ErrorData getServerErrorData() {
		ErrorData serverErrorData = super.getServerErrorData();
		return serverErrorData != null ? serverErrorData : errorData;
	}
}
