/*
 * Holds two lookup tables indexed by SwipeBackLayout.DragEdge ordinal that turn an edge into a
 * case number 1–4: the first orders edges top, bottom, left, right and the second left, right,
 * top, bottom; unset ordinals stay 0.
 */
package com.ixbetix.generic.widgets;

public final class EdgeSwitchMapping {
  public static final int[] $EnumSwitchMapping$0 = new int[SwipeBackLayout.DragEdge.values().length];
  public static final int[] $EnumSwitchMapping$1;

  static {
    $EnumSwitchMapping$0[SwipeBackLayout.DragEdge.TOP.ordinal()] = 1;
    $EnumSwitchMapping$0[SwipeBackLayout.DragEdge.BOTTOM.ordinal()] = 2;
    $EnumSwitchMapping$0[SwipeBackLayout.DragEdge.LEFT.ordinal()] = 3;
    $EnumSwitchMapping$0[SwipeBackLayout.DragEdge.RIGHT.ordinal()] = 4;
    $EnumSwitchMapping$1 = new int[SwipeBackLayout.DragEdge.values().length];
    $EnumSwitchMapping$1[SwipeBackLayout.DragEdge.LEFT.ordinal()] = 1;
    $EnumSwitchMapping$1[SwipeBackLayout.DragEdge.RIGHT.ordinal()] = 2;
    $EnumSwitchMapping$1[SwipeBackLayout.DragEdge.TOP.ordinal()] = 3;
    $EnumSwitchMapping$1[SwipeBackLayout.DragEdge.BOTTOM.ordinal()] = 4;
  }
}
