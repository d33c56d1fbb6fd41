/*
 * Forwards any error reported for one request, together with the session and request it was
 * created with, to RequestProcessor.onError.
 */
package app.callback;

import callback.ErrorListener;

import request.Request;

import session.Session;

final class FailureCallback implements ErrorListener {

  private final Request request;
  private final Session session;

  private FailureCallback(Session session, Request request) {
    this.session = session;
    this.request = request;
  }

  public static ErrorListener create(Session session, Request request) {
    return new FailureCallback(session, request);
  }

  @Override
  public void onError(Exception e) {
    RequestProcessor.onError(session, request, e);
  }
}
