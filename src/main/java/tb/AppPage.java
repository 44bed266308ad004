package tb;

/** A running mini app as the follow proxy names it (the kit's TriverApp). */
public interface AppPage extends MiniApp {
}
