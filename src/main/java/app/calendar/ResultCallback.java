/*
 * Reports whether a calendar load succeeded or failed, carrying no data.
 */
package app.calendar;

public interface ResultCallback {

  void onSuccess();

  void onError();

}
