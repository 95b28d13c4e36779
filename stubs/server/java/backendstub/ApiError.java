/*
 * Stand-in for the app's real backend (not available here): a refused call, answered with an
 * HTTP error status and the message in the X-FW-Exception header, which the app's ApiException
 * reads as its code and message.
 */
package backendstub;

/**
 * A failure answer. status is the HTTP status the app sees as ApiException.getCode(); the codes
 * the app's screens act on are listed here.
 */
final class ApiError extends Exception {

    private static final long serialVersionUID = 1L;

    /** Request is malformed, or an SMS code is wrong or expired. */
    static final int BAD_REQUEST = 400;
    /** Unknown path or missing record. */
    static final int NOT_FOUND = 404;
    /** The token names no session: the app clears its session and logs out. */
    static final int SESSION_INVALID = 601;
    /** Wrong phone or password. */
    static final int WRONG_PASSWORD = 603;
    /** The phone number is already registered. */
    static final int PHONE_REGISTERED = 604;
    /** The phone number is not registered. */
    static final int PHONE_NOT_REGISTERED = 607;
    /** The account has no password: log in by SMS code. */
    static final int NO_PASSWORD = 685;
    /** The account is being closed. */
    static final int ACCOUNT_CLOSING = 686;
    /** The account is closed: the same code, the one the app reads as closed (687 it reads as a ban). */
    static final int ACCOUNT_CLOSED = 686;

    final int status;

    ApiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
