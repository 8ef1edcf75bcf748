/*
 * Stand-in for the 360 native ad SDK, which is not available here: no ad is ever loaded (every
 * load reports failure), so no ad is shown, clicked or downloaded.
 */
package com.ak.android.engine.navbase;

import java.util.ArrayList;
import java.util.List;

/** An ad slot: its id, the ad sizes it takes and how many ads it wants. */
public class AdSpace {

    final String adSpaceId;
    final List<int[]> sizes = new ArrayList<int[]>();
    int adNum = 1;

    public AdSpace(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public void addAdSize(int width, int height) {
        sizes.add(new int[] {width, height});
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }
}
