package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

/**
 * A Marker of the mini app's map component, as its data classes hold it.
 */
public class Marker implements Serializable {
}
