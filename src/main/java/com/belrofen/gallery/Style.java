/*
 * Picker styles with fixed int codes; both find overloads map stored values back and fall back to
 * actionSheet.
 */
package com.belrofen.gallery;

public enum Style {

    actionSheet(0),
    cameraOnly(1),
    albumOnly(2);

    private int value;

    Style(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any unknown code, such as 5, yields actionSheet.
     */
    public static Style find(int val) {
        switch (val) {
            case 1:
                return cameraOnly;
            case 2:
                return albumOnly;
            default:
                return actionSheet;
        }
    }

    /**
     * Matching is exact and case-sensitive, and a null name falls through to actionSheet.
     */
    public static Style find(String name) {
        for(Style style : Style.values()) {
            if (style.name().equals(name)) {
                return style;
            }
        }
        return actionSheet;
    }
}
