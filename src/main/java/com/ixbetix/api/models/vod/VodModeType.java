/*
 * Six offer modes, each with a fixed integer code from 2 to 7; no mode uses 1.
 */
package com.ixbetix.api.models.vod;

public enum VodModeType
{

    TVOD(2),
    SVOD(3),
    EST(4),
    DVD(5),
    BLUERAY(6),
    REPLAY(7);

    private final int mType;

    VodModeType(int type)
    {
        mType = type;
    }

    public int getType()
    {
        return mType;
    }

}
