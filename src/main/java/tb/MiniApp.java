package tb;

/** A running mini app as the favour tip windows name it (the kit's TriverApp). */
public interface MiniApp extends App {
}
