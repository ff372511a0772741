/*
 * Base item for card-style list rows; CardType marks where a row sits within its card and defaults
 * to middle. StringLine carries a fixed set of four text fields.
 */
package com.belrofen.module_core.widget.vlayout;

public abstract class ICardItem {


    public enum CardType {
        head, middle, foot, headFoot
    }

    CardType cardType = CardType.middle;

    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public static class StringLine extends ICardItem {
        public CharSequence[] titles = new CharSequence[4];

        public StringLine(CardType cardType) {
            this.cardType = cardType;
        }

        /**
         * Always fills exactly four slots: arguments past the fourth are dropped and missing ones
         * become empty strings, e.g. setTitles("a", "b") gives a, b, "", "".
         */
        public void setTitles(CharSequence... titles) {
            for (int i = 0; i < this.titles.length; i++) {
                if (i < titles.length) {
                    this.titles[i] = titles[i];
                } else {
                    this.titles[i] = "";
                }
            }
        }
    }

}
