package com.taobao.android.launcher;

/**
 * Runs the wrapped steps on the calling thread, in order, until one returns true.
 */
public abstract class SyncDecorator<T> implements IExecutable<T> {

    private final IExecutable[] executables;

    public SyncDecorator(IExecutable... executables) {
        this.executables = executables;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean execute(T t) {
        for (IExecutable executable : executables) {
            if (executable.execute(t)) {
                return true;
            }
        }
        return false;
    }

    /** Name of the item, for logs. */
    protected abstract String getName(T t);
}
