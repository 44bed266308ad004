package com.alibaba.acetiny;

/** Fills an event's buffer between its begin and end (AceTiny.sendBufferEvent). */
public interface AceTinyBufferBuilder {
    void build(AceTinyBuffer buffer);
}
