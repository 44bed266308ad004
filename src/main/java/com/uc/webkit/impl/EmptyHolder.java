/*
 * A public final class with no members, so it can't be subclassed.
 */
package com.uc.webkit.impl;

public final class EmptyHolder
{
}
