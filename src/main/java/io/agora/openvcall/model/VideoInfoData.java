package io.agora.openvcall.model;

/**
 * A tile's video statistics, as the tile adapter keeps them by uid.
 */
public class VideoInfoData {
}
