package com.galsadex.mworkstation.activity.chat;

/**
 * Chat Message Status
 */
public class MsgStatus {
    // Message Status
    public static final int FAILDED = -1; // failed
    public static final int SUCCESS = 1;
    public static final int SENDING = 0;

    /**
     * Batch size of messages to read.
     */
    public final static int NUM_TO_READ = 10;

    // Error codes returned when sending a message
    public static final int ERROR_CODE_OFFGROUP = 109;

    /**
     * Error code returned by a send, alongside 109.
     */
    public static final int ERROR_CODE_SOSEND = 118;
}
