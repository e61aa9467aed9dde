/*
 * Gives every cell the same inset of half the spacing on each side, so two neighbouring cells sit
 * a full spacing apart and the grid's outer edge gets half.
 */
package com.mivorio.dev230101.app312271;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Spaces the grid's cells by the given number of dp. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

  private final int halfSpacing;

  public GridSpacingDecoration(Context context, float dp) {
    // dp to pixels, halved and rounded: 4 dp at density 2 gives 8 px, so 4 px per side.
    halfSpacing = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
  }
}
