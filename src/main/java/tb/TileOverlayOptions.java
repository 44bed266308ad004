package tb;

/**
 * The options of a tile layer on a map, made by the map SDK factory's newTileOverlayOptions.
 */
public interface TileOverlayOptions {
}
