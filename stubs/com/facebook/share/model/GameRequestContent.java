package com.facebook.share.model;

/** Stand-in for the content of a Facebook game request to friends. */
public class GameRequestContent {
    private final String message;

    private GameRequestContent(String message) { this.message = message; }
    public String getMessage() { return message; }

    public static class Builder {
        private String message;

        public Builder setMessage(String message) { this.message = message; return this; }
        public GameRequestContent build() { return new GameRequestContent(message); }
    }
}
