package tb;

/** An event of an image load of the publish screens: which url it is about. */
public class PhenixEvent {

    private final String url;

    public PhenixEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
