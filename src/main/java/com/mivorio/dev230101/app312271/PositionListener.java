package com.mivorio.dev230101.app312271;

/** Told the adapter position of the cell that was tapped. */
public interface PositionListener {
  void onPositionClicked(int position);
}
