package com.taobao.android.pissarro.album.entities;

import java.util.List;

/** One group of the sticker catalog: its name and the image files of its stickers. */
public class PasterGroup {

    private final String name;

    private final List<String> pasters;

    public PasterGroup(String name, List<String> pasters) {
        this.name = name;
        this.pasters = pasters;
    }

    public String getName() {
        return name;
    }

    public List<String> getPasters() {
        return pasters;
    }
}
