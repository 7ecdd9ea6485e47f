/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.dravoza.sidigeerp.exception;

/**
 * Thrown when an event form does not validate; the message is shown to the user.
 */
public class EventoException extends Exception {
    public EventoException(String message) {
        super(message);
    }
}
