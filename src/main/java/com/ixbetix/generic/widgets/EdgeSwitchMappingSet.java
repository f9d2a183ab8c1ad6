/*
 * Holds three lookup tables indexed by SwipeBackLayout.DragEdge ordinal, each mapping TOP, BOTTOM,
 * LEFT and RIGHT to the case numbers 1, 2, 3 and 4 in that order. They are filled in the static
 * initializer when the class loads and sized from DragEdge.values(), so any further edge constant
 * would keep the array default 0.
 */
package com.ixbetix.generic.widgets;

public final class EdgeSwitchMappingSet {
  public static final int[] $EnumSwitchMapping$0 = new int[SwipeBackLayout.DragEdge.values().length];
  public static final int[] $EnumSwitchMapping$1;
  public static final int[] $EnumSwitchMapping$2;

  static {
    $EnumSwitchMapping$0[SwipeBackLayout.DragEdge.TOP.ordinal()] = 1;
    $EnumSwitchMapping$0[SwipeBackLayout.DragEdge.BOTTOM.ordinal()] = 2;
    $EnumSwitchMapping$0[SwipeBackLayout.DragEdge.LEFT.ordinal()] = 3;
    $EnumSwitchMapping$0[SwipeBackLayout.DragEdge.RIGHT.ordinal()] = 4;
    $EnumSwitchMapping$1 = new int[SwipeBackLayout.DragEdge.values().length];
    $EnumSwitchMapping$1[SwipeBackLayout.DragEdge.TOP.ordinal()] = 1;
    $EnumSwitchMapping$1[SwipeBackLayout.DragEdge.BOTTOM.ordinal()] = 2;
    $EnumSwitchMapping$1[SwipeBackLayout.DragEdge.LEFT.ordinal()] = 3;
    $EnumSwitchMapping$1[SwipeBackLayout.DragEdge.RIGHT.ordinal()] = 4;
    $EnumSwitchMapping$2 = new int[SwipeBackLayout.DragEdge.values().length];
    $EnumSwitchMapping$2[SwipeBackLayout.DragEdge.TOP.ordinal()] = 1;
    $EnumSwitchMapping$2[SwipeBackLayout.DragEdge.BOTTOM.ordinal()] = 2;
    $EnumSwitchMapping$2[SwipeBackLayout.DragEdge.LEFT.ordinal()] = 3;
    $EnumSwitchMapping$2[SwipeBackLayout.DragEdge.RIGHT.ordinal()] = 4;
  }
}
