package io.agora.openvcall.model;

/**
 * The call session's settings: this user's uid in the channel (its IM id as a number; the engine's
 * handler writes back the uid it joined with) and the channel it is in.
 */
public class EngineConfig {
    public int mUid;
    public String mChannel;
}
