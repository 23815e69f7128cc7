/*
 * An Exception that can carry server ErrorData next to a message built from a string resource, a
 * plain string or a cause; getServerErrorData falls back along the cause chain when no data was
 * set here.
 */
package de.rentevia.fia.util;

import de.rentevia.fia.App;
import de.rentevia.fia.dataobject.ErrorData;

public class DescriptiveException extends Exception {

  ErrorData serverErrorData;

  public DescriptiveException() {
  }

  public DescriptiveException(ErrorData errorData) {
    setErrorData(errorData);
  }

  /**
   * Resolving the resource id through App requires the App instance to exist when this is thrown.
   */
  public DescriptiveException(int resourceStringId) {
    super(App.getApp().getResources().getString(resourceStringId));
  }

  public DescriptiveException(String detailMessage) {
    super(detailMessage);
  }

  public DescriptiveException(Throwable throwable) {
    super(throwable);
  }

  public DescriptiveException(int resourceStringId, Throwable throwable) {
    super(App.getApp().getResources().getString(resourceStringId), throwable);
  }

  public DescriptiveException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public ErrorData getServerErrorData() {

    // With no data here, the cause's getter is asked, and it recurses in turn, so in a chain A to
    // B to C where only C was set, A returns C's data.
    if (serverErrorData == null && getCause() != null && getCause() instanceof DescriptiveException)
      if (((DescriptiveException) getCause()).getServerErrorData() != null)
        return ((DescriptiveException) getCause()).getServerErrorData();

    return serverErrorData;

  }

  public void setErrorData(ErrorData errorData) {
    this.serverErrorData = errorData;
  }

}
