/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package android.support.multidex;

public interface IDexElementsMaker {
}
