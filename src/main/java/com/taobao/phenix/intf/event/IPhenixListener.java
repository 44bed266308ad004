package com.taobao.phenix.intf.event;

/**
 * Phenix listener
 */
public interface IPhenixListener<T extends PhenixEvent> {

    /**
     * Any interest events will call function
     * @param event, event details
     */
    boolean onHappen(T event);

}
