package pay.core;

/**
 * Sign-in result listener of the payment module, taken by PayManager.startLogIn. Nothing is
 * called on it yet.
 */
public interface OnLogInListener {
}
