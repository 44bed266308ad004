/*
 * Extends a card into a container of child cards: once its own template inflates, it finds the
 * first ICardContainer inside the view, builds one child card per entry in the data's
 * dynamicCardList and hands their views to that container. Paging containers can be padded with
 * repeated entries and can defer inflation until loadCardIfNecessary asks for a page; otherwise
 * each child inflates or reuses a cached view at once, and the container is built when the success
 * and failure counters reach the total. Views of previous children are cached by template key for
 * reuse. Lifecycle and tracking calls fan out to the children, and for paging containers
 * onCardChanged moves pause, resume and tracking to the page shown.
 */
package com.taobao.taolivehome.dinamic.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.taolive.uikit.common.ICardContainer;
import com.taobao.taolive.uikit.common.IOnCardChangeListener;
import com.taobao.taolive.uikit.common.IPageCardContainer;
import com.taobao.taolivehome.dinamic.model.DinamicDataObject;
import com.taobao.taolivehome.dinamic.utils.DinamicCache;

import java.util.ArrayList;

public class DinamicCardGroup extends DinamicCard implements IOnCardChangeListener, ICardViewInflateListener {
    private static final String TAG = DinamicCardGroup.class.getSimpleName();
    /**
     * Child cards in the order of the possibly padded card list; indices match the container's
     * pages and mChildViews.
     */
    private ArrayList<AbsCard> mChildCards;
    private ICardContainer mCardContainer;
    /**
     * Views handed to the container: in lazy mode each child's FrameLayout, otherwise placeholders
     * replaced by inflated views, with failed slots left null.
     */
    private ArrayList<View> mChildViews;
    private DinamicCache mViewCache;
    /**
     * Index of the page currently resumed; onCardChanged pauses it before switching, and
     * mLastIndex keeps the previous one.
     */
    private int mCurIndex = 0;
    private int mLastIndex = -1;
    /**
     * Counters for eager mode: the container is built once success plus fail equals total.
     */
    private int mInflateFailCount = 0;
    private int mInflateSuccessCount = 0;
    private int mInflateTotalCount = 0;
    /**
     * Lets the first card's layout listener select page 0 only on its first layout pass.
     */
    private boolean mFirstCardLayout = true;

    /**
     * The superclass constructor calls the overridden setDinamicDataObject, whose fillChildCards
     * finds mCardContainer still null and does nothing; children are built only after this group's
     * own view inflates.
     */
    public DinamicCardGroup(DinamicDataObject data, Context context, ViewGroup parent, DinamicCache cache) {
        super(data, context, parent);
        mViewCache = cache;
    }

    @Override
    protected void onViewInflateSuccess(View view) {
        if (view != null) {
            mView = view;
            // The container is searched and children are filled before the group's own listener is
            // told of success, so the listener sees a group whose children already exist.
            mCardContainer = findCardViewContainer(mView);
            if (mCardContainer instanceof IPageCardContainer) {
                ((IPageCardContainer) mCardContainer).setOnCardChangeListener(this);
            }
            mComponentViews = findComponentView(mView);
            fillChildCards();
            if (mViewInflateListener != null) {
                mViewInflateListener.onInflateSuccess(this, view);
            }
        }
    }

    /**
     * Depth-first, checking the view itself first and returning the first ICardContainer found, or
     * null.
     */
    private ICardContainer findCardViewContainer(View view) {
        if (view instanceof ICardContainer) {
            return (ICardContainer) view;
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ICardContainer container = findCardViewContainer(((ViewGroup) view).getChildAt(i));
                if (container != null) {
                    return container;
                }
            }
        }
        return null;
    }

    /**
     * Pads a paging container's list: with 2 cards [A,B] becomes [A,B,A,B,A,B]; with 3 cards and a
     * limit of 5 it becomes 6 entries; 1 card, or a count at or above the limit, is left as is.
     * realSize keeps the original count, and padded entries are the same data objects, not copies.
     */
    private ArrayList<DinamicDataObject> fillFakeCard(ArrayList<DinamicDataObject> cardList, IPageCardContainer.ContainerInfo containerInfo) {
        containerInfo.realSize = cardList.size();
        ArrayList<DinamicDataObject> temp = new ArrayList<>(cardList);
        if (cardList.size() == 2) {
            temp.addAll(cardList);
            temp.addAll(cardList);
        } else if (cardList.size() > 2 && cardList.size() < containerInfo.fakeSizeLimit) {
            temp.addAll(cardList);
        }

        return temp;
    }

    /**
     * Detaches each old child's view from its parent so it can be attached elsewhere, then passes
     * it to the cache under the child's cache key, even when the view is null.
     */
    private void addCacheView() {
        if (mChildCards != null) {
            for (int i = 0; i < mChildCards.size(); i++) {
                AbsCard c = mChildCards.get(i);
                if (c != null) {
                    View v = c.getView();
                    if (v != null && v.getParent() != null) {
                        ViewGroup p = (ViewGroup)v.getParent();
                        p.removeView(v);
                    }
                    if (mViewCache != null) {
                        mViewCache.setView(c.getCacheKey(), v);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds children from the current data; the container is emptied and old views cached first
     * so new children with matching keys can reuse them.
     */
    private void fillChildCards() {
        if (mCardContainer != null) {
            // 将ViewGroup中的View都移除掉
            mCardContainer.removeChildViews();
            // 将已有子卡片的视图放入 mViewCache 缓存中
            addCacheView();

            ArrayList<DinamicDataObject> childCards = null;
            // dynamicCardList is read as a list of DinamicDataObject; without it old views are
            // cached but no new children are created.
            if (mData != null && mData.get("dynamicCardList") != null) {
                childCards = (ArrayList<DinamicDataObject>) mData.get("dynamicCardList");
                // 分页容器需要时补足假卡片数量
                if (mCardContainer instanceof IPageCardContainer) {
                    IPageCardContainer.ContainerInfo containerInfo = ((IPageCardContainer)mCardContainer).getInfo();
                    if (containerInfo != null && containerInfo.needFillFakeSize) {
                        childCards = fillFakeCard(childCards, containerInfo);
                    }
                }
            }
            if (childCards != null && childCards.size() > 0) {
                mChildCards = new ArrayList<>();
                mChildViews = new ArrayList<>();
                // Counters are reset before any card is created, because a cache hit reports
                // success synchronously inside the loop below.
                mInflateTotalCount = childCards.size();
                mInflateFailCount = 0;
                mInflateSuccessCount = 0;
                mFirstCardLayout = true;

                int parentPosition = mDinamicDataObject.getPosition();
                String parentType = mDinamicDataObject.getType();

                // Lazy mode: each child gets its own FrameLayout as parent, the container is built
                // from these frames right away, and inflation waits for loadCardIfNecessary.
                if (mCardContainer instanceof IPageCardContainer && ((IPageCardContainer) mCardContainer).needLazyLoad()) {
                    for (DinamicDataObject object : childCards) {
                        object.setPosition(parentPosition);
                        object.setType(parentType);
                        FrameLayout frameLayout = new FrameLayout(mContext);
                        AbsCard card = null;
                        if (CARD_TYPE_CARD_GROUP.equals(object.template.cardType)) {
                            card = new DinamicCardGroup(object, mContext, frameLayout, mViewCache);
                        } else {
                            card = new DinamicCard(object, mContext, frameLayout);
                        }
                        card.setOnViewInflateListener(this);
                        mChildCards.add(card);
                        mChildViews.add(frameLayout);
                    }
                    mCardContainer.setChildViews(mChildViews);
                    mCardContainer.makeView();
                } else {
                    // Eager mode: children use the container as parent and inflate now, reusing a
                    // cached view when the key matches; a null placeholder in mChildViews keeps
                    // each slot aligned with its card.
                    for (DinamicDataObject object : childCards) {
                        object.setPosition(parentPosition);
                        object.setType(parentType);
                        AbsCard card = null;
                        if (CARD_TYPE_CARD_GROUP.equals(object.template.cardType)) {
                            card = new DinamicCardGroup(object, mContext, (ViewGroup) mCardContainer, mViewCache);
                        } else {
                            card = new DinamicCard(object, mContext, (ViewGroup) mCardContainer);
                        }
                        card.setOnViewInflateListener(this);
                        mChildCards.add(card);
                        mChildViews.add(null);

                        if (mViewCache != null) {
                            View view = mViewCache.getView(card.getCacheKey());
                            if (view != null) {
                                // 复用缓存中的视图，不再重新 inflate
                                card.onViewInflateSuccess(view);
                            } else {
                                card.inflateView();
                            }
                        }else{
                            card.inflateView();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setDinamicDataObject(DinamicDataObject data) {
        // After the data and template are copied, children are rebuilt from the new data; this
        // does nothing until the group's view and container exist.
        super.setDinamicDataObject(data);
        fillChildCards();
    }

    @Override
    public void bindData() {
        // Binds the group's own view first, then each child; children without views skip binding.
        super.bindData();
        if (mChildCards != null && mChildCards.size() > 0) {
            for (AbsCard card : mChildCards) {
                card.bindData();
            }
        }
    }

    @Override
    public void showUTParams() {
        super.showUTParams();
        // Paging containers report only the shown page, through onCardChanged; other containers
        // report every child here.
        if (mCardContainer != null && !(mCardContainer instanceof IPageCardContainer)) {
            if (mChildCards != null && mChildCards.size() > 0) {
                for (AbsCard card : mChildCards) {
                    card.showUTParams();
                }
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mChildCards != null && mChildCards.size() > 0) {
            for (AbsCard card : mChildCards) {
                card.pause();
            }
        }
        if (mCardContainer != null) {
            mCardContainer.pause();
        }
    }

    @Override
    public void resume() {
        super.resume();
        // A paging container resumes only the current page; other containers resume every child.
        if (mCardContainer instanceof IPageCardContainer) {
            mCardContainer.resume();
            if (mChildCards != null && mCurIndex >= 0 && mCurIndex < mChildCards.size()) {
                mChildCards.get(mCurIndex).resume();
            }
        } else {
            if (mChildCards != null && mChildCards.size() > 0) {
                for (AbsCard card : mChildCards) {
                    card.resume();
                }
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mChildCards != null && mChildCards.size() > 0) {
            for (AbsCard card : mChildCards) {
                card.destroy();
            }
        }
        if (mChildViews != null) {
            mChildViews.clear();
        }

        if (mCardContainer != null) {
            mCardContainer.destroy();
        }

        // Dropping the cache reference means later fillChildCards or loadCardIfNecessary calls
        // neither store nor look up cached views.
        mViewCache = null;
    }

    /**
     * Called by a paging container when the shown page changes: pauses the old page, then resumes
     * and reports the new one. Out-of-range indices skip the matching step but are still stored,
     * so moving from 0 to 5 with 3 children pauses child 0 and resumes nothing.
     */
    @Override
    public void onCardChanged(int curIndex) {
        String s="onCardChanged ======= "+curIndex;
        if (mChildCards != null) {
            if (mCurIndex >= 0 && mCurIndex < mChildCards.size()) {
                mChildCards.get(mCurIndex).pause();
            }
            mLastIndex = mCurIndex;
            mCurIndex = curIndex;

            if (mCurIndex >= 0 && mCurIndex < mChildCards.size()) {
                mChildCards.get(mCurIndex).resume();
                mChildCards.get(mCurIndex).showUTParams();
            }
        }
    }

    /**
     * 按需加载指定位置的卡片视图，优先使用缓存中的视图
     */
    @Override
    public void loadCardIfNecessary(int index) {
        if (mChildCards != null && mChildCards.size() > 0 && index >= 0 && index < mChildCards.size()) {
            AbsCard card = mChildCards.get(index);
            // Only cards without a view load; a cache hit attaches the view and binds data at
            // once, while a fresh inflate reports back through onInflateSuccess.
            if (card.getView() == null) {
                if (mViewCache != null) {
                    View view = mViewCache.getView(card.getCacheKey());
                    if (view != null) {
                        // 复用缓存中的视图，不再重新 inflate
                        card.onViewInflateSuccess(view);
                        card.bindData();
                    } else {
                        card.inflateView();
                    }
                } else {
                    card.inflateView();
                }
            }
        }
    }

    /**
     * Receives results from every child. In lazy mode the view is added to the child's
     * FrameLayout, and the first card's first layout selects page 0.
     */
    @Override
    public void onInflateSuccess(AbsCard card, View view) {
        if (card != null && view != null) {
            mInflateSuccessCount++;
            if (mCardContainer instanceof IPageCardContainer && ((IPageCardContainer) mCardContainer).needLazyLoad()) {
                if (card.getParent() != null) {
                    card.getParent().addView(view);
                }
                AbsCard firstCard = mChildCards.get(0);
                if (card == firstCard) {
                    view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if (mFirstCardLayout) {
                                ((IPageCardContainer) mCardContainer).setCurrentCard(0);
                            }
                            mFirstCardLayout = false;
                        }
                    });
                }
            } else {
                // A card missing from the current list is ignored and not counted.
                int index = mChildCards.indexOf(card);
                if (index < 0) {
                    mInflateSuccessCount--;
                    return;
                }
                // Stores the view in the card's own slot, so the container gets views in card
                // order whatever the order in which inflations finish.
                if (index >= 0 && index < mChildViews.size()) {
                    mChildViews.set(index, view);
                } else {
                    mChildViews.add(view);
                }
                // The container is built once every child has reported; with a total of 3, two
                // successes and one failure build it with the failed slot still null.
                if (mInflateSuccessCount + mInflateFailCount == mInflateTotalCount) {
                    mCardContainer.setChildViews(mChildViews);
                    mCardContainer.makeView();
                    if (mCardContainer instanceof IPageCardContainer) {
                        ((IPageCardContainer) mCardContainer).setCurrentCard(0);
                    }
                }
            }

        }
    }

    @Override
    public void onInflateFail(AbsCard card) {
        // Failures are counted in both modes, but only eager mode checks for completion here; in
        // lazy mode nothing else happens.
        mInflateFailCount++;
        if (!(mCardContainer instanceof IPageCardContainer && ((IPageCardContainer) mCardContainer).needLazyLoad())
                && mInflateSuccessCount + mInflateFailCount == mInflateTotalCount) {
            mCardContainer.setChildViews(mChildViews);
            mCardContainer.makeView();
            if (mCardContainer instanceof IPageCardContainer) {
                ((IPageCardContainer) mCardContainer).setCurrentCard(0);
            }
        }
    }
}
