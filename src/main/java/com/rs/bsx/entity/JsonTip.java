/*
 * Holds a parsed server reply; Gson fills both private fields directly, so no setters are needed.
 */
package com.rs.bsx.entity;

/** The server's reply: {"status": int, "message": String}. */
public class JsonTip {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
