/*
 * Abstract base class with no members; it adds no behavior.
 */
package com.uc.webkit;

    public abstract class ResourceBase {
    }
