/*
 * Declares no members of its own; it only supplies a package-private implementation of
 * ProtoDB.ILog.
 */
package com.ali.edgecomputing;

final class ProtoDBLog implements ProtoDB.ILog {
}
