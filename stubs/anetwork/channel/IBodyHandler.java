/*
 * Stand-in for the ANet network SDK's request body source (anetwork.channel.IBodyHandler): the
 * network reads the body in chunks until the handler reports that it is complete.
 */
package anetwork.channel;

public interface IBodyHandler {

    boolean isCompleted();

    /** fills the buffer with the next bytes of the body and returns how many it gave */
    int read(byte[] buffer);
}
