/*
 * Contract for a paged card container: it reports fake and real sizes, says whether to lazy load,
 * moves to a card position and takes a card change listener.
 */
package com.taobao.taolive.uikit.common;

public interface IPageCardContainer {

    static class ContainerInfo {

        //Fake总数
        public int fakeSizeLimit;
        //当前Real总数
        public int realSize;
        public boolean needFillFakeSize;
    }

    //返回ContainerSize信息，fake/real/needFillFakeSize
    public ContainerInfo getInfo();

    public boolean needLazyLoad();

    //更改当前Card位置，即当前展示的view的位置
    public void setCurrentCard(int position);

    public void setOnCardChangeListener(IOnCardChangeListener onCardChangeListener);

}
