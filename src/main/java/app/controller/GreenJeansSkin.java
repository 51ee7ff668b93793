/*
 * A skin whose no-argument constructor sets skinDrawable to skin_jeans_green_2; the int
 * constructor leaves it unset.
 */
package app.controller;

import elmelio.reversi.revival.R;

public final class GreenJeansSkin extends IconSet
{
  public GreenJeansSkin()
  {
    this.skinDrawable = R.drawable.skin_jeans_green_2;
  }

  public GreenJeansSkin(int variant) {}
}
