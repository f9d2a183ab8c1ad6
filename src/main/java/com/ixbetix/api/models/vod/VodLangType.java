/*
 * Three language variants, each with a fixed integer code from 1 to 3.
 */
package com.ixbetix.api.models.vod;

public enum VodLangType
{
    VO(1),
    VF(2),
    VOST(3);

    private final int mType;

    VodLangType(int type)
    {
        mType = type;
    }

    public int getType()
    {
        return mType;
    }

}
