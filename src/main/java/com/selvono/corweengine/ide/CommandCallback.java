package com.selvono.corweengine.ide;

/** The answer to a command of the IDE. */
public interface CommandCallback {
    /** Accepts the command: the IDE goes on (after a sync request, it sends the list of files). */
    void confirm();
}
