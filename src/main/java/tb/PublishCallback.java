package tb;

/** A publish screen that its session closes when the publish ends. */
public interface PublishCallback {

    void closePage();
}
