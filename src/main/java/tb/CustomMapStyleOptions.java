package tb;

/**
 * Custom style options of a map, made by IAMap3DSDKFactoryV7.newCustomMapStyleOptions. Nothing in
 * the app reads or sets a member of it, so it holds none.
 */
public class CustomMapStyleOptions {
}
