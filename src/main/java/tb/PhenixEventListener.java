package tb;

/** Hears the outcome of an image load of the publish screens. */
public interface PhenixEventListener {

    /** @return true when the event was handled */
    boolean onHappen(PhenixEvent event);
}
