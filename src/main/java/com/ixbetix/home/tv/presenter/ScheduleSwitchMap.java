package com.ixbetix.home.tv.presenter;

import com.ixbetix.home.tv.filter.TvPeriod;

// Maps TvPeriod ordinals to the case indices used when switching over a TvPeriod.
public final class ScheduleSwitchMap {

  /**
   * Sized to every TvPeriod; ordinals not set below stay 0, which matches no case.
   */
  public static final int[] $EnumSwitchMapping$0 = new int[TvPeriod.values().length];

  static {
    $EnumSwitchMapping$0[TvPeriod.Now.ordinal()] = 1;
    $EnumSwitchMapping$0[TvPeriod.Tomorrow.ordinal()] = 2;
    $EnumSwitchMapping$0[TvPeriod.Tonight.ordinal()] = 3;
  }

}
