package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

/**
 * One marker animation of a map command ({@link MapCommand#markerAnim}); no file reads its fields.
 */
public class MarkerAnimation implements Serializable {
}
