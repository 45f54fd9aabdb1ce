package com.milerix.aonegame.message;

/**
 * A request or a response: its number, its header and its body, all set by the subclass's
 * constructor. The subclasses override header() and body() with their own types.
 */
public abstract class AoneMessage {
    public int number;
    public AoneMessageBody header;
    public AoneMessageBody body;

    public AoneMessageBody header() {
        return header;
    }

    public AoneMessageBody body() {
        return body;
    }
}
