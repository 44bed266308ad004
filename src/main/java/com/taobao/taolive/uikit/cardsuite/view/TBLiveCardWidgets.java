/*
 * Binds a live card's container view to its data. init finds the live area and the goods strip,
 * wraps up to three good slots in TBLiveGoodView objects and wires their clicks; setViewParams
 * later fills those slots from TBLiveData. The live area and each slot open a URL through Nav when
 * tapped and log the click through TBS. init must run before setViewParams, because setGoodViews
 * only binds slots already collected in mGoodViewArray.
 */
package com.taobao.taolive.uikit.cardsuite.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taolive.uikit.cardsuite.data.TBLiveData;
import com.taobao.taolive.uikit.mtop.LiveItem;

import java.util.ArrayList;

public class TBLiveCardWidgets {

	public static final String CENTER_ICON = "center_icon";
	private View mCardLivePart;
	private View mLiveCenterIcon;
	private View mReplayCenterIcon;
	/**
	 * Good slots in layout order good1, good2, good3, so it holds zero to three entries.
	 */
	private ArrayList<TBLiveGoodView> mGoodViewArray = new ArrayList<TBLiveGoodView>();
	private View mGoodViews;
	private Context mContext;
	/**
	 * Set by setViewParams and read by the live-area listener at tap time, so a tap before any
	 * data is bound only logs the click.
	 */
	private TBLiveData mLiveData;
    private TBLiveBaseCard mCard;


	public TBLiveCardWidgets(Context context) {
		this.mContext = context;
	}

    /**
     * Logs the card's type, subtype and scene type, plus the item id only when an item is given;
     * nothing is logged without a card.
     */
    private void clickPointBury(TBLiveBaseCard card,LiveItem item) {
        if (card != null) {
            if (item != null) {
                TBS.Adv.ctrlClicked("Page_TBLiveUIKit", CT.Button, "AliLiveCardClick", "card_type=" + card.getCardType(), "card_subtype=" + card.getSubType(), "card_scenetype=" + card.getSceneType(),"card_good_item_id=" + item.itemId);
            } else {
                TBS.Adv.ctrlClicked("Page_TBLiveUIKit", CT.Button, "AliLiveCardClick", "card_type=" + card.getCardType(), "card_subtype=" + card.getSubType(), "card_scenetype=" + card.getSceneType());
            }
        }
    }
    private void setGoodViewClickHandlers() {
        if (mGoodViewArray != null) {
            for (int i = 0; i < mGoodViewArray.size(); ++i) {
                TBLiveGoodView view = mGoodViewArray.get(i);
                view.setOnClickHandler();
            }
        }
    }
	/**
	 * Appends one TBLiveGoodView per slot id found, skipping absent ones, then attaches listeners
	 * to every collected slot. It appends rather than resets, so init clears the list first.
	 */
	public void initGoodViews(TBLiveBaseCard card,View containerView) {
		if (containerView == null || card == null) {
			return;
		}
        mCard = card;
		View goodView1 = containerView.findViewById(R.id.taolive_card_good1);
		if (goodView1 != null) {
			TBLiveGoodView tbLiveGoodView = new TBLiveGoodView(mContext,card,goodView1);
            if (mGoodViewArray != null) {
			    mGoodViewArray.add(tbLiveGoodView);
            }
		}
		View goodView2 = containerView.findViewById(R.id.taolive_card_good2);
		if (goodView2 != null) {
			TBLiveGoodView tbLiveGoodView = new TBLiveGoodView(mContext,card,goodView2);
            if (mGoodViewArray != null) {
                mGoodViewArray.add(tbLiveGoodView);
            }
		}
        View goodView3 = containerView.findViewById(R.id.taolive_card_good3);
        if (goodView3 != null) {
            TBLiveGoodView tbLiveGoodView = new TBLiveGoodView(mContext,card,goodView3);
            if (mGoodViewArray != null) {
                mGoodViewArray.add(tbLiveGoodView);
            }
        }
        setGoodViewClickHandlers();
	}

	public void init(View containerView,final TBLiveBaseCard card) {
		if (containerView == null || card == null) {
			return;
		}
		// A fresh list means a repeated init does not keep slots from an earlier container.
		mGoodViewArray = new ArrayList<TBLiveGoodView>();
		mCardLivePart = containerView.findViewById(R.id.taolive_card_live_part);
		initGoodViews(card,containerView);
		if (mCardLivePart != null) {
			mCardLivePart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mLiveData != null && mContext != null) {
						// Reads the data present at tap time, so a later setViewParams changes the
						// target without re-registering the listener.
						Nav.from(mContext).toUri(mLiveData.nativeFeedDetailUrl);
					}
                    clickPointBury(card,null);

				}
			});
		}
		mGoodViews = containerView.findViewById(R.id.taolive_card_good_views);
	}

	public void hideLive() {
		if (mLiveCenterIcon != null) {
			mLiveCenterIcon.setVisibility(View.GONE);
		}
	}

	public void showLive() {
		if (mLiveCenterIcon != null) {
			mLiveCenterIcon.setVisibility(View.VISIBLE);
		}
	}

	public void hideReplay() {
		if (mReplayCenterIcon != null) {
			mReplayCenterIcon.setVisibility(View.GONE);
		}
	}

	public void showReplay() {
		if (mReplayCenterIcon != null) {
			mReplayCenterIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * roomStatus 1 returns the live icon field and 2 returns the replay icon field; any other
	 * value, or no data, returns null.
	 */
	public View getCenterIcon() {
		View centerIconView = null;
		if (mLiveData != null) {
			if (mLiveData.roomStatus == 1) {
				centerIconView = mLiveCenterIcon;
			} else if (mLiveData.roomStatus == 2) {
				centerIconView = mReplayCenterIcon;
			}
		}
		return centerIconView;
	}

	public void hideGoodViews() {
		if (mGoodViews != null) {
			mGoodViews.setVisibility(View.GONE);
		}
	}

	public void showGoodViews() {
		if (mGoodViews != null) {
			mGoodViews.setVisibility(View.VISIBLE);
		}
	}
    /**
     * For the TYPE5 subtype only, this gives the live part two thirds of the input height and the
     * goods strip one third. Example: an input height of 300 gives (300 << 1) / 3 = 200 and 300 /
     * 3 = 100. With integer division, 301 also gives 200 and 100, so one pixel goes unassigned.
     */
    private void resizeCardCells() {
        if (mCard != null && TBLiveBigCard.TBLIVE_BIG_CARD_TYPE5.equals(mCard.getSubType())) {
            if (mCardLivePart != null) {
                ViewGroup.LayoutParams layoutParams = mCardLivePart.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = (mCard.getInputHeight() << 1) / 3;
                    mCardLivePart.setLayoutParams(layoutParams);
                }
            }
            if (mGoodViews != null) {
                ViewGroup.LayoutParams layoutParams = mGoodViews.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = mCard.getInputHeight()/3;
                    mGoodViews.setLayoutParams(layoutParams);
                }
            }
        }
    }
	/**
	 * The strip starts hidden and is shown, bound and resized only when there are at least as many
	 * items as slots. Slot i gets item i and extra items are ignored. Example: three slots with
	 * two items stay hidden; three slots with five items bind items 0 to 2.
	 */
	public void setGoodViews() {
		hideGoodViews();
		if (mGoodViewArray != null && mLiveData != null && mLiveData.itemList != null && mLiveData.itemList.size() > 0) {
			int arraySize = mGoodViewArray.size();
			int smallDataSize = mLiveData.itemList.size();
			if (smallDataSize >= arraySize) {
				showGoodViews();
				for (int i = 0; i < arraySize; ++i) {
					if (mGoodViewArray.get(i) != null && mLiveData.itemList.get(i) != null) {
						mGoodViewArray.get(i).setParams(mLiveData.itemList.get(i),mLiveData.nativeFeedDetailUrl);
					}
				}
                resizeCardCells();
			}
		}
	}

	public void setViewParams(TBLiveData liveData) {
		this.mLiveData = liveData;
		setGoodViews();
	}

	public View getWidgetView(String widgetName) {
		return CENTER_ICON.equals(widgetName) ? getCenterIcon() : null;
	}

}
