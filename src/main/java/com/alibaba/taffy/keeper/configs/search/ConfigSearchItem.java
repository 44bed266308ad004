/*
 * Adds an integer rank to a config entry and orders entries by rank, lowest first, comparing their
 * text forms when ranks tie.
 */
package com.alibaba.taffy.keeper.configs.search;

import com.alibaba.taffy.keeper.configs.ConfigItem;

public class ConfigSearchItem extends ConfigItem implements Comparable<ConfigSearchItem> {
  private int rank;

  public int getRank() {
    return rank;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  @Override
  public String toString() {
    return "ConfigSearchItem{" + "key='" + key + '\'' + ", value='" + value + '\'' + ", rank="
           + rank + '}';
  }

  @Override
  public int compareTo(ConfigSearchItem another) {
    if (this == another) {
      return 0;
    }
    // 先按照rank升序，如果rank相同，就按照toString()顺序
    int rankResult = rank - another.rank;
    // The text form holds only key, value and rank, so equal-rank entries that differ only in
    // dimensions compare as 0.
    if (rankResult == 0) {
      return toString().compareTo(another.toString());
    }
    return rank - another.rank;
  }
}
