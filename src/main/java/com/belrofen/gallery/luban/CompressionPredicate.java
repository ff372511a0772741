package com.belrofen.gallery.luban;

/**
 * Decides per path whether Luban compresses it; a path it rejects is returned unchanged.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
