/*
 * Two-level card picker panel: the root card lists options in a two-column grid, each option
 * naming a child card, and picking a root option rebuilds the second card from that child as a
 * one-column list. Both cards act as single-choice groups whose chosen value and title are kept in
 * fields, and confirm writes both back to the component. inflate must run before fillData, which
 * reads the bound views. fillData must build the root card before the second card, so that the
 * checked root option's child name can decide which second card is shown first.
 */
package com.taobao.tao.purchase.uiextend.component;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.purchase.kit.view.panel.SwipePanel;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.CardDeckComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.CardDeckComponentCard;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.CardDeckComponentCheckBoxItemData;

import java.util.ArrayList;
import java.util.List;

public class CardDeckPickerPanel extends SwipePanel<CardDeckComponent> implements View.OnClickListener {

    private Button btnCancel;
    private Button btnConfirm;

    private TextView carddeck_tips;
    private String defaultTip;

    /**
     * Selected value and title for each card are null when unset or after a root click resets
     * them, and empty strings after a card view is destroyed; confirm treats both as no choice.
     */
    private String rootCardSelectedValue = null;
    private String rootCardSelectedTitle = null;

    private String secondCardSelectedValue = null;
    private String secondCardSelectedTitle = null;

    private TextView tvRootCardTitle;
    private TextView tvSecondCardTitle;

    private LinearLayout llRootCardContainer;
    private LinearLayout llSecondCardContainer;

    /**
     * True from inflate until the first second-card build with a non-null card; only that first
     * build may swap the second card for the checked root option's child.
     */
    private boolean isFirstLoadCard;

    private CardDeckComponent cardDeckComp;

    private CardDeckComponentCard rootCard;
    private ArrayList<CheckBox> rootCardCheckBoxes;
    private View lastRootCheckedView;

    /**
     * Child card name of the root option found checked while the root card is built; the first
     * second-card build reads it, and any failed build clears it.
     */
    private String secondCardNameFromBuildRootCard;
    private CardDeckComponentCard secondCard;
    private ArrayList<CheckBox> secondCardCheckBoxes;
    private View lastSecondCheckedView;

    public CardDeckPickerPanel(Activity act) {
        super(act);
    }

    @Override
    public View inflate() {
        View inflate = View.inflate(activity, R.layout.purchase_panel_carddeckpicker, null);

        btnCancel = (Button) inflate.findViewById(R.id.carddeck_cancel);
        btnConfirm = (Button) inflate.findViewById(R.id.carddeck_confirm);

        tvRootCardTitle = (TextView) inflate.findViewById(R.id.tv_root_card_title);
        tvSecondCardTitle = (TextView) inflate.findViewById(R.id.tv_second_card_title);

        carddeck_tips = (TextView) inflate.findViewById(R.id.carddeck_tips);

        llRootCardContainer = (LinearLayout) inflate.findViewById(R.id.root_card_datecontainer);
        llSecondCardContainer = (LinearLayout) inflate.findViewById(R.id.second_card_timecontainer);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        isFirstLoadCard = true;

        return inflate;
    }

    @Override
    public void fillData(CardDeckComponent compData) {
        // Kept for the getCard lookups made when a root option is picked, and for writing the
        // selection on confirm.
        this.cardDeckComp = compData;

        if (!TextUtils.isEmpty(compData.getCancelBtnTitle())) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(compData.getCancelBtnTitle());
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        setTitle(compData.getTitle());
        btnConfirm.setText(compData.getConfirmBtnTitle());

        CardDeckComponentCard rootCardTmp = compData.getRootCard();
        if (rootCardTmp != null) {
            // The root card's tips become the fallback text for setTipText when a card has no tips
            // of its own.
            defaultTip = rootCardTmp.getTips();
        }
        CardDeckComponentCard secondCardTmp = compData.getSecondCard();

        // A root card that is null or has no items leaves its title and grid empty and its
        // selection set to empty strings, so confirm will refuse.
        if (!buildCard(true, rootCardTmp)) {
            destroyCardView(true);
        } else {
            rootCard = rootCardTmp;
        }

        // Runs after the root build on purpose, because buildCard may replace secondCardTmp with
        // the child named by the checked root option.
        if (!buildCard(false, secondCardTmp)) {
            secondCardNameFromBuildRootCard = null;
            destroyCardView(false);
        }
    }

    /**
     * Builds one card into its container and returns whether the card had any items. On success it
     * also sets the card's title, records secondCard for the second card, and shows the card's
     * tips.
     */
    private boolean buildCard(boolean isRootCard, CardDeckComponentCard card) {
        boolean result = false;
        if (card != null) {
            if (isFirstLoadCard && !isRootCard) {
                isFirstLoadCard = false;

                // Example: the component offers second card A, but the checked root option names
                // child B; B is looked up and built instead, and if the component has no B the
                // build fails.
                if (!TextUtils.isEmpty(secondCardNameFromBuildRootCard) && !secondCardNameFromBuildRootCard.equals(card.getName())) {
                    card = cardDeckComp.getCard(secondCardNameFromBuildRootCard);
                    if (card == null) {
                        return result;
                    }
                }
            }

            result = buildCardLayout(isRootCard, card);

            if (result) {
                String title = card.getTitle();

                if (TextUtils.isEmpty(title)) {
                    title = "";
                }

                if (isRootCard) {
                    tvRootCardTitle.setText(title);
                } else {
                    tvSecondCardTitle.setText(title);
                    secondCard = card;
                }
                setTipText(card.getTips());
            } else {
                secondCardNameFromBuildRootCard = null;
            }
        }

        return result;
    }

    /**
     * Clears a card's title and options and sets its selection to empty strings, which confirm
     * rejects as unselected.
     */
    private void destroyCardView(boolean isRoot) {
        if (isRoot) {
            tvRootCardTitle.setText("");
            llRootCardContainer.removeAllViews();

            rootCardSelectedTitle = "";
            rootCardSelectedValue = "";
        } else {
            tvSecondCardTitle.setText("");
            llSecondCardContainer.removeAllViews();

            secondCardSelectedTitle = "";
            secondCardSelectedValue = "";
        }
    }

    /**
     * Returns true whenever the item list is non-empty, even if every entry is null, so a card can
     * count as built while showing no options.
     */
    private boolean buildCardLayout(boolean isRootCard, CardDeckComponentCard rootCardTmp) {
        boolean retStatus = false;
        String selectedValue = rootCardTmp.getSelectedValue();
        List<CardDeckComponentCheckBoxItemData> cbItemList = rootCardTmp.getCheckBoxItems();

        if (cbItemList != null && cbItemList.size() != 0) {
            View cbItemView = null;
            ArrayList<View> containerView = new ArrayList<View>(cbItemList.size());
            ArrayList<CheckBox> checkBoxArray = new ArrayList<CheckBox>(cbItemList.size());
            CheckBox checkBox;
            for (int cbItemIndex = 0; cbItemIndex < cbItemList.size(); cbItemIndex++) {

                CardDeckComponentCheckBoxItemData componentData = cbItemList.get(cbItemIndex);

                if (componentData != null) {
                    View containerTmp = null;
                    if (isRootCard) {

                        // Root options fill two-slot rows: an even index inflates a new row and
                        // uses its left slot, and an odd index uses the right slot of the last row
                        // inflated. With five items there are three rows, and this code never
                        // makes the last right slot visible.
                        if ((cbItemIndex & 1) == 0) {
                            cbItemView = View.inflate(activity, R.layout.purchase_panel_carddeckpicker_root_card_container, null);

                            containerTmp = cbItemView.findViewById(R.id.container_left);
                            containerView.add(cbItemView);
                        } else if (cbItemView == null) {
                            continue;
                        } else {
                            containerTmp = cbItemView.findViewById(R.id.container_right);
                        }

                    } else {
                        cbItemView = View.inflate(activity, R.layout.purchase_panel_carddeckpicker_item, null);
                        containerTmp = cbItemView;
                        containerView.add(cbItemView);

                    }

                    containerTmp.setVisibility(View.VISIBLE);
                    checkBox = buildViewCheckBox(containerTmp, componentData, selectedValue);
                    if (checkBox != null) {
                        checkBoxArray.add(checkBox);
                        // A box is checked only when its real value equals the card's selected
                        // value, so the value stored here is that option's real value.
                        if (checkBox.isChecked()) {
                            if (isRootCard) {
                                // The second-card build that fillData runs next reads this name.
                                secondCardNameFromBuildRootCard = componentData.getChild();

                                rootCardSelectedValue = selectedValue;
                                rootCardSelectedTitle = componentData.getDisplayTitle();
                            } else {
                                secondCardSelectedValue = selectedValue;
                                secondCardSelectedTitle = componentData.getDisplayTitle();
                            }
                        }
                    }
                }
            }

            if (containerView != null && containerView.size() > 0) {
                for (View view : containerView) {
                    if (isRootCard) {
                        llRootCardContainer.addView(view);
                    } else {
                        llSecondCardContainer.addView(view);
                    }
                }
            }
            retStatus = true;
            if (checkBoxArray != null && checkBoxArray.size() > 0) {
                View.OnClickListener listen = null;
                if (isRootCard) {
                    // The list replaces the previous one and lets the click handlers uncheck every
                    // other box, which gives single-choice behaviour.
                    rootCardCheckBoxes = checkBoxArray;
                    listen = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRootCardChecked(v);
                        }
                    };
                } else {
                    secondCardCheckBoxes = checkBoxArray;
                    listen = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSecondCardChecked(v);

                        }
                    };
                }

                for (CheckBox checkBox2 : checkBoxArray) {
                    checkBox2.setOnClickListener(listen);
                }
            }
        }
        return retStatus;
    }

    /**
     * Finds the item_check box in the given slot or row and checks it if its value is the selected
     * one. It then tags the box with the option's value, title and child card name for the click
     * handlers.
     */
    private CheckBox buildViewCheckBox(View containerView, CardDeckComponentCheckBoxItemData componentData, String selectedValue) {
        CheckBox checkBox;
        checkBox = (CheckBox) containerView.findViewById(R.id.item_check);
        if (componentData.getRealValue() != null && componentData.getRealValue().equals(selectedValue)) {
            checkBox.setChecked(true);
        }

        checkBox.setText(componentData.getDisplayTitle());
        checkBox.setEnabled(true);
        checkBox.setClickable(true);
        containerView.setClickable(true);
        containerView.setEnabled(true);
        CheckBoxDataObject obj = new CheckBoxDataObject();

        obj.realValue = componentData.getRealValue();
        obj.displayTitle = componentData.getDisplayTitle();
        obj.childCardName = componentData.getChild();

        checkBox.setTag(obj);

        return checkBox;
    }

    /**
     * Empty or null tips fall back to the root card's tips, and to empty text when those are
     * missing too.
     */
    private void setTipText(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            carddeck_tips.setText(tip);
        } else {
            if (TextUtils.isEmpty(defaultTip)) {
                defaultTip = "";
            }
            carddeck_tips.setText(defaultTip);
        }
    }

    /**
     * when a check box in the root card is selected, this method is called.
     */
    private void onRootCardChecked(View v) {
        // Clicking a CheckBox toggles it before this listener runs, so a second click on the
        // current choice has unchecked it; that is undone here without rebuilding anything.
        if (v == lastRootCheckedView) {
            CheckBox checkBox = (CheckBox) v;
            checkBox.setChecked(true);
        } else {
            CheckBox curCheckBox = null;
            for (CheckBox checkBox2 : rootCardCheckBoxes) {
                curCheckBox = checkBox2;
                checkBox2.setChecked(curCheckBox == v);
            }

            boolean buildCardSuccess = false;

            CheckBoxDataObject obj = (CheckBoxDataObject) v.getTag();
            rootCardSelectedValue = obj.realValue;
            rootCardSelectedTitle = obj.displayTitle;
            // The second selection is reset because the second card is about to be replaced.
            secondCardSelectedValue = null;
            secondCardSelectedTitle = null;
            CardDeckComponentCard secondCardTmp = cardDeckComp.getCard(obj.childCardName);

            if (secondCardTmp != null) {
                if (secondCardCheckBoxes != null) {
                    secondCardCheckBoxes.clear();
                }
                // Old options are removed first because buildCardLayout appends rows to the
                // container.
                llSecondCardContainer.removeAllViews();
                // By now secondCardNameFromBuildRootCard is empty or isFirstLoadCard is false, so
                // no substitution happens and the child card of the clicked option is built.
                buildCardSuccess = buildCard(false, secondCardTmp);

                if (buildCardSuccess) {
                    setTipText(secondCardTmp.getTips());
                    secondCard = secondCardTmp;
                } else {
                    setTipText("");
                }
            } else {
                secondCard = null;
            }

            // With no child card, or a child with no items, the second card is cleared to empty
            // selections, so confirm shows its prompt toast.
            if (!buildCardSuccess) {
                destroyCardView(false);
            }

            // A new root choice means no second option is current yet.
            lastSecondCheckedView = null;
            lastRootCheckedView = v;
        }
    }

    private void onSecondCardChecked(View v) {
        if (lastSecondCheckedView == v) {
            CheckBox checkBox = (CheckBox) v;
            checkBox.setChecked(true);
        } else {
            CheckBox curCheckBox = null;
            for (CheckBox checkBox2 : secondCardCheckBoxes) {
                curCheckBox = checkBox2;
                checkBox2.setChecked(curCheckBox == v);
            }

            CheckBoxDataObject obj = (CheckBoxDataObject) v.getTag();
            secondCardSelectedValue = obj.realValue;
            secondCardSelectedTitle = obj.displayTitle;
            lastSecondCheckedView = v;
        }
    }

    private void cancel() {
        dismiss();
    }

    @Override
    public void confirm() {
        // The four fields are copied first so that the posted write uses the values seen at
        // confirm time.
        final String rcSelectedValue = rootCardSelectedValue;
        final String scSelectedValue = secondCardSelectedValue;
        final String rcSelectedTitle = rootCardSelectedTitle;
        final String scSelectedTitle = secondCardSelectedTitle;

        // The root selection is checked before the second; each failure toasts that card's title,
        // or a fixed prompt text when the card or its title is missing.
        if (TextUtils.isEmpty(rcSelectedValue)) {
            String toast = "请选择";
            if (rootCard != null && !TextUtils.isEmpty(rootCard.getTitle())) {
                toast = rootCard.getTitle();
            }
            Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(scSelectedValue)) {
            String toast = "请选择";
            if (secondCard != null && !TextUtils.isEmpty(secondCard.getTitle())) {
                toast = secondCard.getTitle();
            }
            Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
        } else {
            dismiss();
            // The write runs in a later message on the looper of the thread that called confirm,
            // after dismiss has returned, and it is keyed by the second card's name.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    cardDeckComp.setCardSelectedValue(secondCard.getName(), rcSelectedValue, rcSelectedTitle, scSelectedValue, scSelectedTitle);
                }
            });
        }
    }

    /**
     * Tag data on each option box: the value stored on selection, the title shown, and the name of
     * the child card that a root option opens.
     */
    private static class CheckBoxDataObject {
        public String childCardName;
        public String displayTitle;
        public String realValue;
    }

    /**
     * Only the cancel and confirm buttons use this listener; the option boxes have their own.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.carddeck_cancel) {
            cancel();
        } else if (v.getId() == R.id.carddeck_confirm) {
            confirm();
        }
    }
}
