/*
 * Stand-in for the ANet network SDK's network speed classes (anetwork.channel.monitor.speed).
 */
package anetwork.channel.monitor.speed;

public enum NetworkSpeed {
    Slow, Fast
}
