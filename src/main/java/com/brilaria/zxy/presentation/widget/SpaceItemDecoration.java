/*
 * Item decoration that puts mSpace of offset around RecyclerView items. The Direction chooses
 * which sides every item gets and which side only the first adapter item gets, so the gap between
 * neighbours is one space, not two.
 */
package com.brilaria.zxy.presentation.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
  public enum Direction {
    left,right,top,bottom,horizontal,vertical
  }

  private Direction mDirection;
  private int mSpace;

  public SpaceItemDecoration(int space) {
    mSpace = space;
    mDirection = Direction.top;
  }

  public SpaceItemDecoration(int space, Direction dir) {
    mSpace = space;
    mDirection = dir;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                             RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    switch (mDirection) {
      // With space 8, item 0 gets top and bottom 8 and later items get only bottom 8, so each gap
      // is 8 and the list starts and ends with 8.
      case top:
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;
        //只有第一个格子额外设上边距
        if (parent.getChildAdapterPosition(view) == 0) {
          outRect.top = mSpace;
        }
        break;

      case bottom:
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.top = mSpace;
        //只有第一个格子额外设下边距
        if (parent.getChildAdapterPosition(view) == 0) {
          outRect.bottom = mSpace;
        }
        break;

      case left:
        outRect.top = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;
        //只有第一个格子额外设左边距
        if (parent.getChildAdapterPosition(view) == 0) {
          outRect.left = mSpace;
        }
        break;

      case right:
        outRect.left = mSpace;
        outRect.top = mSpace;
        outRect.bottom = mSpace;
        //只有第一个格子额外设右边距
        if (parent.getChildAdapterPosition(view) == 0) {
          outRect.right = mSpace;
        }
        break;

      case horizontal:
        // Horizontal sets left and right on every item, so adjacent items end up two spaces apart.
        outRect.left = mSpace;
        outRect.right = mSpace;
        break;

      case vertical:
        // Vertical adds no side offsets: top goes on every item, and bottom goes on the first item
        // only.
        outRect.top = mSpace;
        //只有第一个格子额外设下边距
        if (parent.getChildAdapterPosition(view) == 0) {
          outRect.bottom = mSpace;
        }
        break;
      default:
        break;
    }
  }
}
