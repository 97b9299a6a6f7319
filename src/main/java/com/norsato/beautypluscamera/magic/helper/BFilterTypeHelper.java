package com.norsato.beautypluscamera.magic.helper;

import com.norsato.beautypluscamera.R;
import com.norsato.magicfilter.filter.helper.BMagicFilterType;

/**
 * The filters the lists offer, in order, and their display names.
 */
public class BFilterTypeHelper {
    public static final BMagicFilterType[] filterTypes = BMagicFilterType.values();

    /**
     * One name per BMagicFilterType, in declaration order.
     */
    private static final int[] filterNames = {R.string.filter_none, R.string.filter_warm,
            R.string.filter_cool, R.string.filter_sepia, R.string.filter_mono, R.string.filter_vintage,
            R.string.filter_vivid, R.string.filter_fade, R.string.filter_romance,
            R.string.filter_emerald, R.string.filter_night, R.string.filter_noir,
            R.string.filter_invert};

    public static int getFilterName(BMagicFilterType type) {
        return filterNames[type.ordinal()];
    }
}
