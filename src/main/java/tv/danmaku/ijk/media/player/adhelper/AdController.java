/*
 * Holds a private display flag and an initially null ViewGroup container.
 */
package tv.danmaku.ijk.media.player.adhelper;

import android.view.ViewGroup;

public class AdController {
	private boolean mIsAdDisplayed;
	private ViewGroup mAdContainer = null;  
}
