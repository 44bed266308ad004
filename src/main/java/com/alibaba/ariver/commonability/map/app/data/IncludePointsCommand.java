package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

/**
 * The include-points part of a map command ({@link MapCommand#includePoints}); no file reads its fields.
 */
public class IncludePointsCommand implements Serializable {
}
