/*
 * Parses a CoudanBean's string and int fields into typed values: a level from the display type
 * code, three Price conditions from "amount:unitCode" strings, a total price from a hundredths
 * string, and two Action arrays from "text:typeCode" strings. All parsing happens once, in the
 * constructor, and the getters only return those results, except the item ids and seller id, which
 * are read from the bean itself. The nested parsers share Splitter and report bad input by
 * throwing ParseException. ActionListParser catches that per entry and drops bad entries.
 * parseBean parses the three conditions in one try block, so one failure stops the rest.
 */
package com.taobao.android.filleritem;

import java.util.ArrayList;
import java.util.List;

public class Coudan {

    private static final String TAG = "Coudan";

    public static interface TextFormatter {
        String format(String rawString);
    }

    private CoudanBean bean;

    /**
     * Each condition is null when its bean field is null, or when parsing failed at or before it.
     */
    private Price currentCondition;
    private Price advancedCondition;
    private Price gapCondition;
    private Level level;
    private Action[] currentActions;
    private Action[] advancedActions;
    /**
     * In whole units, derived from a hundredths string; it stays 0.0 if that string cannot be
     * parsed.
     */
    private double totalPrice;

    public Coudan(CoudanBean bean) {
        // Rejecting null here lets parseBean and the bean-backed getters dereference bean without
        // checks.
        if (bean == null) {
            throw new NullPointerException("coudan bean is null");
        }
        this.bean = bean;
        parseBean(bean);
    }

    private void parseBean(CoudanBean bean) {
        // LevelParser never throws; any code outside 0 to 3 becomes NONE.
        level = LevelParser.parseLevel(bean.poolOrderDisplayType);
        // All three conditions share one try, so if currentCondition throws, advancedCondition and
        // gapCondition are never parsed and stay null.
        try {
            currentCondition = ConditionParser.parseCondition(bean.currentCondition, ":");
            advancedCondition = ConditionParser.parseCondition(bean.advancedCondition, ":");
            gapCondition = ConditionParser.parseCondition(bean.gap, ":");
        } catch (ParseException e) {
            Logger.e(TAG, "parse error", e);
        }


        try {
            // For example "1500" gives 1500 / 100 = 15.0; a null or non-numeric string throws
            // NumberFormatException, which is logged and leaves totalPrice at 0.0.
            totalPrice = ((double) Long.parseLong(bean.totalPrice)) / 100;
        } catch (NumberFormatException e) {
            Logger.e(TAG, "parse error", e);
        }

        // No try is needed because ActionListParser handles per-entry errors itself; a null bean
        // array gives a null result.
        currentActions = ActionListParser.parseActions(bean.currentAction, ":");
        advancedActions = ActionListParser.parseActions(bean.advancedAction, ":");
    }

    public Price getCurrentCondition() {
        return currentCondition;
    }

    public Price getAdvancedCondition() {
        return advancedCondition;
    }

    public Price getGapCondition() {
        return gapCondition;
    }

    public Level getLevel() {
        return level;
    }

    public Action[] getCurrentActions() {
        return currentActions;
    }

    public Action[] getAdvancedActions() {
        return advancedActions;
    }

    public String[] getItemIds() {
        return bean.itemIds;
    }

    public String getSellerId() {
        return bean.sellerId;
    }

    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public Double getTotalPrice() {
        return totalPrice;
    }

    public enum Level {
        NONE, BELOW_MIN, INTERMEDIATE, ABOVE_MAX
    }

    private static class Splitter {
        /**
         * Splits at the last delimiter, so the left part may contain the delimiter: "a:b:1" gives
         * ["a:b", "1"].
         */
        public static String[] split(String raw, String splitLiner) throws ParseException {
            if (raw == null) {
                throw new ParseException("Illegal Splitter input: null");
            }
            int index = raw.lastIndexOf(splitLiner);
            // Rejects a missing delimiter ("150"), one at the start (":0"), or one at the end
            // ("15:"), so both parts are non-empty.
            if (index == -1 || index == 0 || index == raw.length() -1) {
                throw new ParseException("Illegal Argument. Input should be formatted like: xx:yy ");
            }
            String[] list = new String[] { raw.substring(0, index),
                    raw.substring(index + 1, raw.length()) };
            return list;
        }
    }

    public enum Unit {
        /**
         * toString returns this description, so a unit can be appended to display text directly.
         */
        YUAN("元"), PIECE("件");

        private String unitDesc;

        Unit(String desc) {
            unitDesc = desc;
        }

        @Override
        public String toString() {
            return unitDesc;
        }
    }

    private static class UnitParser {

        /**
         * Only the exact strings "0" (YUAN) and "1" (PIECE) are accepted; anything else, including
         * an empty string, throws.
         */
        public static Unit parseUnit(String raw) throws ParseException {
            if (raw == null) {
                throw new ParseException("Illegal input: null.");
            }
            if ("0".equals(raw)) {
                return Unit.YUAN;
            }
            else if ("1".equals(raw)) {
                return Unit.PIECE;
            }
            else {
                throw new ParseException("Illegal input: " + raw + ". 0 or 1 expected.");
            }
        }
    }


    /**
     * For YUAN, rawAmount is in hundredths and value is rawAmount / 100, so 1500 gives 15.0. For
     * PIECE, the count goes to rawValue and is the value.
     */
    public static class Price {
        private long rawAmount;
        private double value;
        private final Unit unit;
        private long rawValue;

        /**
         * Only YUAN stores rawAmount; for PIECE the count goes to rawValue and rawAmount stays 0.
         */
        public Price(Unit unit, long rawAmount) {
            this.unit = unit;
            if (unit == Unit.YUAN) {
                this.rawAmount = rawAmount;
                this.value = ((double) rawAmount) / 100;
            }
            else {
                rawValue = (int)rawAmount;
                value = rawValue;
            }
        }

        public Unit getUnit() {
            return unit;
        }

        public double getValue() {
            return value;
        }
    }

    public static class Action {
        public enum Type {
            DISCOUNT, DESCRIPTION
        }

        private long rawAmount;
        private double amount;
        private String text;
        private Type type;

        /**
         * For DISCOUNT, desc must be a hundredths number ("500" gives 5.0), and a non-numeric desc
         * throws NumberFormatException; for DESCRIPTION, amount stays 0.0.
         */
        public Action(Type type, String desc) {
            this.type = type;
            if (type == Type.DESCRIPTION) {
                text = desc;
            }
            else {
                this.rawAmount = Long.parseLong(desc);
                this.amount = ((double) rawAmount) / 100;
            }
        }

        public Type getType() {
            return type;
        }

        public double getAmount() {
            return amount;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            // Discounts are built from String.valueOf(amount), so 5.0 prints as "5.0" between the
            // fixed prefix and the unit character.
            if (type == Type.DESCRIPTION) {
                return text;
            }
            return "减" + String.valueOf(amount) + "元";
        }
    }

    private static class ActionTypeParser {
        public static Action.Type parseActionType(String raw) throws ParseException {
            if (raw == null) {
                throw new ParseException("Illegal input: null.");
            }
            if ("0".equals(raw)) {
                return Action.Type.DISCOUNT;
            }
            else if ("1".equals(raw)) {
                return Action.Type.DESCRIPTION;
            }
            else {
                throw new ParseException("Illegal input: " + raw + ". 0 or 1 expected.");
            }
        }
    }

    public static class LevelParser {
        /**
         * Codes 0 to 3 map in declaration order; the presenter treats the NONE result as an error.
         */
        public static Level parseLevel(int raw) {
            switch (raw) {
                case 0 :
                    return Level.NONE;
                case 1 :
                    return Level.BELOW_MIN;
                case 2 :
                    return Level.INTERMEDIATE;
                case 3 :
                    return Level.ABOVE_MAX;
                default :
                    return Level.NONE;
            }
        }
    }

    private static class ConditionParser {
        /**
         * For example "1500:0" splits to ["1500", "0"], giving a YUAN Price of 15.0; a null input
         * yields null instead of an exception.
         */
        public static Price parseCondition(String raw, String unitDelimiter) throws ParseException {
            if (raw == null) {
                return null;
            }
            String[] split = Splitter.split(raw, unitDelimiter);
            String amount = split[0];
            String code = split[1];
            try {
                Unit unit = UnitParser.parseUnit(code);
                long rawAmount = Long.parseLong(amount);
                return new Price(unit, rawAmount);
            } catch (NumberFormatException e) {
                throw new ParseException(e.getMessage());
            }
        }
    }

    public static class ActionParser {

        /**
         * "500:0" gives a DISCOUNT of 5.0 and "gift:1" gives a DESCRIPTION; the type code comes
         * after the last colon, so description text may itself contain colons.
         */
        public static Action parseAction(String raw, String actionDelimiter) throws ParseException {
            if (raw == null) {
                return null;
            }
            String[] split = Splitter.split(raw, actionDelimiter);
            String desc = split[0];
            String type = split[1];
            try {
                Action.Type actionType = ActionTypeParser.parseActionType(type);
                return new Action(actionType, desc);
            } catch (NumberFormatException e) {
                throw new ParseException(e.getMessage());
            }
        }
    }

    public static class ActionListParser {
        /**
         * Bad entries are logged and skipped, so the result can be shorter than the input. A null
         * entry makes parseAction return null, and that null is added to the list. An empty array
         * gives an empty array.
         */
        public static Action[] parseActions(String[] raw, String delimiter) {
            if (raw == null) {
                return null;
            }
            List<Action> actionList = new ArrayList<Action>();
            for (String item : raw) {
                try {
                    Action action = ActionParser.parseAction(item, delimiter);
                    actionList.add(action);
                } catch (ParseException e) {
                    Logger.e(TAG, "parse actin error", e);
                }
            }
            return actionList.toArray(new Action[actionList.size()]);
        }
    }
    
}
