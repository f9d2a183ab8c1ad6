package com.ixbetix.home.tv.presenter;

import com.ixbetix.home.tv.model.TimeSlot;

// Maps TimeSlot ordinals to the case indices used when switching over a TimeSlot.
public final class ScheduleSwitchMap {

  /**
   * Sized to every TimeSlot; ordinals not set below stay 0, which matches no case.
   */
  public static final int[] $EnumSwitchMapping$0 = new int[TimeSlot.values().length];

  static {
    $EnumSwitchMapping$0[TimeSlot.Now.ordinal()] = 1;
    $EnumSwitchMapping$0[TimeSlot.Tomorrow.ordinal()] = 2;
    $EnumSwitchMapping$0[TimeSlot.Tonight.ordinal()] = 3;
  }

}
