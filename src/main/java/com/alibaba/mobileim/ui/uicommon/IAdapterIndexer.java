package com.alibaba.mobileim.ui.uicommon;

import android.widget.SectionIndexer;

/**
 * 列表分组（首字母）索引，T 为被索引的数据
 */
public interface IAdapterIndexer<T> extends SectionIndexer {
}
