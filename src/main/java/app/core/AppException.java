/*
 * Unchecked exception that carries only a message, so throwing it needs no throws clause.
 */
package app.core;

public class AppException extends RuntimeException {
    public AppException(String message) {
        super(message);
    }
}
