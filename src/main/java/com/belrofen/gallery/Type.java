package com.belrofen.gallery;

/**
 * Which media the gallery offers. The values are those of the gallery_type attr.
 */
public enum Type {

    all(0),
    image(1),
    video(2);

    private int value;

    Type(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any value other than 1 or 2, including unknown ones, gives all.
     */
    public static Type find(int val) {
        switch (val) {
            case 1:
                return image;
            case 2:
                return video;
            default:
                return all;
        }
    }

    /**
     * Matches the exact, case-sensitive constant name; a null or unmatched name gives all.
     */
    public static Type find(String name) {
        for (Type type : Type.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return all;
    }
}
