/*
 * Abstract unit of work; subclasses supply the action in run().
 */
package com.uc.webkit;

public abstract class Task {

    public abstract void run();

}
