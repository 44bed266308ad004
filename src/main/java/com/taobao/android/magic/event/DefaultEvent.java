package com.taobao.android.magic.event;

/** An event with a tag and the arguments of its source (e.g. component, view, holder). */
public class DefaultEvent implements Event {

    private String tag;
    private Object[] args;

    public DefaultEvent(String tag, Object... args) {
        this.tag = tag;
        this.args = args;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    public Object[] getArgs() {
        return args;
    }
}
