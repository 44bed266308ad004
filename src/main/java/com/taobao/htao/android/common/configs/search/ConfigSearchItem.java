/*
 * Config entry with an integer rank, ordered first by that rank and then by its text form.
 */
package com.taobao.htao.android.common.configs.search;

import android.support.annotation.NonNull;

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
        return "ConfigSearchItem{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", rank=" + rank +
                '}';
    }

    @Override
    public int compareTo(@NonNull ConfigSearchItem another) {
        int order;
        if (this == another) {
            order = 0;
        } else {
            // Orders ascending by rank, so rank 1 against rank 3 gives -2; equal ranks fall back
            // to comparing toString text, which includes the key and the value.
            int result = rank - another.rank;
            order = result == 0 ? toString().compareTo(another.toString()) : (rank - another.rank);
        }
        return order;
    }
}
