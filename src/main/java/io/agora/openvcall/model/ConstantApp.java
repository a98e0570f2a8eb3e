package io.agora.openvcall.model;

/**
 * The engine's video profiles, lowest first (120p, 180p, 240p, 360p, 480p, 720p), in the order of
 * the string arrays of resolutions, frame rates and bit rates.
 */
public class ConstantApp {
    public static final int[] VIDEO_PROFILES = {0, 10, 20, 30, 40, 50};
}
