/*
 * Turns a Coudan's price thresholds and actions into display strings for the condition already met
 * and for the next one to reach. A Builder collects format strings, action and condition
 * formatters and optional decorators, and condition formatters left unset fall back to one shared
 * default instance. input checks the Coudan against its level and stores it; currentText and
 * nextText then read that stored Coudan, so input must come first. Condition values are printed
 * with no decimals for pieces and two decimals otherwise, actions become discount or description
 * text joined by a divider, and decorators such as HtmlColorDecorater wrap the pieces in markup.
 */
package com.taobao.android.filleritem;

import android.annotation.SuppressLint;
import android.text.TextUtils;

public class CoudanFormatter {

    /**
     * Has no fallback: currentText reads its divider, so it must be set through the Builder before
     * currentText is called.
     */
    private final ActionFormatter currentActionFormatter;

    private final ActionFormatter nextActionFormatter;

    /**
     * Format string for currentText with two arguments: the formatted condition, then the joined
     * actions.
     */
    private final String currentTextFormatter;

    /**
     * Format string for nextText with three arguments: the gap, the next condition, then the
     * joined actions.
     */
    private final String nextTextFormatter;

    /**
     * Applied in currentText after the condition and action decorators, so it wraps text that may
     * already be decorated.
     */
    private final Coudan.TextFormatter currrentPromotionDecorator;

    private final Coudan.TextFormatter nextPromotionDecorator;

    private final ConditionFormatter currentConditionFormatter;

    private final ConditionFormatter nextConditionFormatter;

    /**
     * Formats the remaining amount needed to reach the next condition, which comes first in
     * nextText.
     */
    private final ConditionFormatter gapFormatter;

    /**
     * Receives the formatted value, then the unit's toString.
     */
    public static final String DEFAULT_CONDITION_FORMATTER_STRING = "满 %s %s";

    public static final String DEFAULT_DISCOUNT_FORMATTER_STRING = "减 %s 元";

    public static Coudan.TextFormatter HTML_COLOR_DECORATOR = new HtmlColorDecorater();

    /**
     * Set only by a successful input and null before that.
     */
    private Coudan coudan;

    private CoudanFormatter(Builder builder){
        this.currentActionFormatter = builder.currentActionFormatter;
        this.nextActionFormatter = builder.nextActionFormatter;
        this.currentTextFormatter = builder.currentTextFormatter;
        this.nextTextFormatter = builder.nextTextFormatter;
        this.currrentPromotionDecorator = builder.currrentPromotionDecorator;
        this.nextPromotionDecorator = builder.nextPromotionDecorator;
        // Unset condition formatters all point at the shared DEFAULT_CONDITION_FORMATTER, so
        // changing its public fields affects each formatter that uses it.
        this.currentConditionFormatter = builder.currentConditionFormatter == null ? ConditionFormatter.DEFAULT_CONDITION_FORMATTER : builder.currentConditionFormatter;
        this.nextConditionFormatter = builder.nextConditionFormatter == null ? ConditionFormatter.DEFAULT_CONDITION_FORMATTER : builder.nextConditionFormatter;
        this.gapFormatter = builder.gapFormatter == null ? ConditionFormatter.DEFAULT_CONDITION_FORMATTER : builder.gapFormatter;
    }


    /**
     * Each setter stores its argument and returns the builder for chaining; nothing is checked
     * until text is produced.
     */
    public static class Builder {

        private ActionFormatter currentActionFormatter;

        private ActionFormatter nextActionFormatter;


        private String currentTextFormatter;

        private String nextTextFormatter;

        private Coudan.TextFormatter currrentPromotionDecorator;

        private Coudan.TextFormatter nextPromotionDecorator;

        private ConditionFormatter currentConditionFormatter;

        private ConditionFormatter nextConditionFormatter;

        private ConditionFormatter gapFormatter;

        public Builder currentActionFormatter(ActionFormatter actionFormatter) {
            this.currentActionFormatter = actionFormatter;
            return this;
        }

        public Builder nextActionFormatter(ActionFormatter actionFormatter) {
            this.nextActionFormatter = actionFormatter;
            return this;
        }

        public Builder currentConditionFormatter(ConditionFormatter conditionFormatter) {
            this.currentConditionFormatter = conditionFormatter;
            return this;
        }

        public Builder nextConditionFormatter(ConditionFormatter conditionFormatter) {
            this.nextConditionFormatter = conditionFormatter;
            return this;
        }

        public Builder gapFormatter(ConditionFormatter conditionFormatter) {
            this.gapFormatter = conditionFormatter;
            return this;
        }

        public Builder currentTextFormatter(String textFormatter) {
            this.currentTextFormatter = textFormatter;
            return this;
        }


        public Builder nextTextFormatter(String textFormatter) {
            this.nextTextFormatter = textFormatter;
            return this;
        }

        public Builder currrentPromotionDecorator(Coudan.TextFormatter decorator) {
            this.currrentPromotionDecorator = decorator;
            return this;
        }

        public Builder nextPromotionDecorator(Coudan.TextFormatter decorator) {
            this.nextPromotionDecorator = decorator;
            return this;
        }

        /**
         * Values are read once here, so later setter calls on this builder do not change the
         * created formatter.
         */
        public CoudanFormatter create() {
            return new CoudanFormatter(this);
        }
    }


    /**
     * Mutable holder: decorator wraps the formatted value, and formatter then places that value
     * and the unit into the text.
     */
    public static class ConditionFormatter {

        public String formatter = DEFAULT_CONDITION_FORMATTER_STRING;

        public Coudan.TextFormatter decorator;

        public static final ConditionFormatter DEFAULT_CONDITION_FORMATTER = new ConditionFormatter();
    }


    /**
     * Mutable holder; the default divider is a full-width comma, and an empty or null divider
     * becomes "," when actions are joined.
     */
    public static class ActionFormatter {

        public String discountFormatter = DEFAULT_DISCOUNT_FORMATTER_STRING;

        public String divider = "，";

        public Coudan.TextFormatter discountDecorator;

        public Coudan.TextFormatter descDecorator;
    }


    /**
     * The level decides what must exist: BELOW_MIN needs the next condition and actions,
     * INTERMEDIATE needs both sides, ABOVE_MAX only the current side. A failing check throws
     * before the assignment, so the previously stored Coudan stays in place.
     */
    public void input(Coudan coudan) {
        if (coudan == null) {
            throw new NullPointerException("coudan is null");
        }
        switch (coudan.getLevel()) {
            case BELOW_MIN:
                checkNext(coudan);
                break;
            case INTERMEDIATE:
                checkCurrent(coudan);
                checkNext(coudan);
                break;
            case ABOVE_MAX:
                checkCurrent(coudan);
                break;
        }
        this.coudan = coudan;
    }

    /**
     * Only valid once a condition is met; input must have been called first.
     */
    public String currentText() {
        if (coudan.getLevel() == Coudan.Level.BELOW_MIN) {
            throw new IllegalStateException("No condition satisfied");
        }
        String currentCondition = formatCondition(coudan.getCurrentCondition(), currentConditionFormatter);
        String formattedDiscount = getFormattedAction(coudan.getCurrentActions(), currentActionFormatter);
        if (currrentPromotionDecorator != null) {
            currentCondition = currrentPromotionDecorator.format(currentCondition);
            formattedDiscount = currrentPromotionDecorator.format(formattedDiscount);
        }
        return String.format(currentTextFormatter, currentCondition, formattedDiscount);
    }


    /**
     * Only valid below the highest condition; the gap is not passed through
     * nextPromotionDecorator, only the next condition and the actions are.
     */
    public String nextText() {

        if (coudan.getLevel() == Coudan.Level.ABOVE_MAX) {
            throw new IllegalStateException("Alread above highest condition");
        }
        String gap = formatCondition(coudan.getGapCondition(), gapFormatter);
        String nextCondition = formatCondition(coudan.getAdvancedCondition(), nextConditionFormatter);
        String formattedDiscount = getFormattedAction(coudan.getAdvancedActions(), nextActionFormatter);
        if (nextPromotionDecorator != null) {
            nextCondition = nextPromotionDecorator.format(nextCondition);
            formattedDiscount = nextPromotionDecorator.format(formattedDiscount);
        }
        return String.format(nextTextFormatter, gap, nextCondition, formattedDiscount);
    }


    private void checkCurrent(Coudan coudan) {
        if (coudan.getCurrentCondition() == null
                || coudan.getCurrentActions() == null
                || coudan.getCurrentActions().length == 0) {
            throw new IllegalStateException("No current condition or action");
        }
    }

    private void checkNext(Coudan coudan) {
        if (coudan.getAdvancedCondition() == null
                || coudan.getAdvancedActions() == null
                || coudan.getAdvancedActions().length == 0) {
            throw new IllegalStateException("No next condition or action");
        }
    }

    /**
     * Joins the per-action strings in order with the divider, so ["A", "B"] with the default
     * divider gives "A，B"; an empty array gives "".
     */
    private String getFormattedAction(Coudan.Action[] actions, ActionFormatter actionFormatter) {
        String[] discounts = formatAction(actions, actionFormatter);
        StringBuilder sb = new StringBuilder();
        String divider = TextUtils.isEmpty(actionFormatter.divider) ? "," : actionFormatter.divider;
        if (discounts.length > 0) {
            for (int i = 0; i < discounts.length; i++) {
                if (i != 0) {
                    sb.append(divider);
                }
                sb.append(discounts[i]);
            }
        }
        return sb.toString();
    }

    private String formatCondition(Coudan.Price condition, ConditionFormatter conditionFormatter) {
        if (condition == null) {
            throw new NullPointerException("condition is null");
        }
        // A PIECE value of 3 gives "3", while another unit with 99.5 gives "99.50", so the default
        // formatter yields "满 99.50 " followed by the unit's toString.
        String formattedValue = String.format(condition.getUnit() == Coudan.Unit.PIECE ? "%.0f" : "%.2f", condition.getValue());
        if (conditionFormatter.decorator != null) {
            formattedValue = conditionFormatter.decorator.format(formattedValue);
        }
        // A null formatter is replaced on the ConditionFormatter object itself, so the default
        // stays there for later calls.
        if (conditionFormatter.formatter == null) {
            conditionFormatter.formatter = DEFAULT_CONDITION_FORMATTER_STRING;
        }
        return String.format(conditionFormatter.formatter, formattedValue, condition.getUnit().toString());
    }

    /**
     * Produces one string per action, in the same order as the array.
     */
    private String[] formatAction(Coudan.Action[] actions, ActionFormatter actionFormatter) {
        String[] discounts = new String[actions.length];
        for (int i = 0; i < actions.length; i++) {
            Coudan.Action action = actions[i];
            discounts[i] = formatAction(action, actionFormatter);
        }
        return discounts;
    }

    @SuppressLint("DefaultLocale")
    private String formatAction(Coudan.Action action, ActionFormatter actionFormatter) {
        String result;
        // DESCRIPTION actions show their text, optionally decorated. Every other type formats
        // getAmount with two decimals into the single %s of discountFormatter, so 10 gives
        // "10.00".
        if (action.getType() == Coudan.Action.Type.DESCRIPTION) {
            result = action.getText();
            if (actionFormatter.descDecorator != null) {
                result = actionFormatter.descDecorator.format(result);
            }
        } else {
            String discount = String.format("%.2f", action.getAmount());
            // As with conditions, a null discountFormatter is replaced on the shared
            // ActionFormatter object and stays replaced.
            if (actionFormatter.discountFormatter == null) {
                actionFormatter.discountFormatter = DEFAULT_DISCOUNT_FORMATTER_STRING;
            }
            result = String.format(actionFormatter.discountFormatter, discount);
            // The decorator wraps the whole formatted phrase, not only the amount.
            if (actionFormatter.discountDecorator != null) {
                result = actionFormatter.discountDecorator.format(result);
            }
        }
        return result;
    }


    /**
     * Wraps text in a font tag of one color: with the default color, "x" becomes "<font
     * color='#dd2727'>x</font>".
     */
    public static class HtmlColorDecorater implements Coudan.TextFormatter {

        private String colorString;

        public HtmlColorDecorater() {
            this("#dd2727");
        }

        public HtmlColorDecorater(String colorString) {
            this.colorString = colorString;
        }

        @Override
        public String format(String origin) {
            return "<font color='" + colorString + "'>" + origin + "</font>";
        }
    }
}
