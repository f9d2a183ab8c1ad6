/*
 * Pairs each of the three quality levels with a fixed int from 1 to 3, returned by getType.
 */
package com.ixbetix.api.models.vod;

public enum VodQualityType {
    SD(1),
    HD(2),
    _4K(3);

    private final int mType;

    VodQualityType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
