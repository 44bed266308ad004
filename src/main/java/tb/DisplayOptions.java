package tb;

/** How the Pissarro image loader shows a picture: the size it is decoded to (0: full size). */
public class DisplayOptions {

    private final int width;

    private final int height;

    private DisplayOptions(Builder builder) {
        width = builder.width;
        height = builder.height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class Builder {

        private int width;

        private int height;

        /** The defaults: full size. */
        public Builder useDefaults() {
            width = 0;
            height = 0;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public DisplayOptions build() {
            return new DisplayOptions(this);
        }
    }
}
