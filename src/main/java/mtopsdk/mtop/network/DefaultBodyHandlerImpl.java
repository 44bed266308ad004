package mtopsdk.mtop.network;

import anetwork.channel.IBodyHandler;

/**
 * A request body held in memory, handed to the network a buffer at a time.
 */
public class DefaultBodyHandlerImpl implements IBodyHandler {

    private final byte[] body;
    private int offset;

    public DefaultBodyHandlerImpl(byte[] body) {
        this.body = body;
    }

    @Override
    public boolean isCompleted() {
        return body == null || offset >= body.length;
    }

    @Override
    public int read(byte[] buffer) {
        if (isCompleted() || buffer == null) {
            return 0;
        }
        int length = Math.min(buffer.length, body.length - offset);
        System.arraycopy(body, offset, buffer, 0, length);
        offset += length;
        return length;
    }
}
