/*
 * Stand-in for the ANet SDK's connection types (anet.channel.entity.ConnType): plain HTTP and
 * HTTPS, and the spdy kinds (Common, SLIGHTSSL, ACCS) of its native spdy library, which is not in
 * this app.
 */
package anet.channel.entity;

public enum ConnType {
    HTTP, HTTPS, Common, SLIGHTSSL, ACCS
}
