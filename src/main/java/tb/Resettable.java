package tb;

/** Map data that can be put back to its first state in place, so that its object is reused. */
public interface Resettable {
    void reset();
}
