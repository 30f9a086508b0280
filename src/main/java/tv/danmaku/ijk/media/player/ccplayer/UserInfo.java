/*
 * Mutable public data holder for URL, source, platform, urs, sid and gameUid values, plus vbr and
 * cdn selections. The no-arg constructor leaves every field null or zero.
 */
package tv.danmaku.ijk.media.player.ccplayer;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {
	public String mobileUrl;
	public String src;
	public String coplatform;
	public String urs;
	public String sid;
	public long gameUid;
	public String cdnSel;
	public List<String> vbrList;
	public String vbrSel;
	public List<String> cdnCandidate = null;

	public UserInfo() {
		
	}
	
	public UserInfo(String _mobileUrl, String _src, String _platform, String _urs, String _sid, long _gameUid){
		reset(_mobileUrl, _src, _platform, _urs, _sid, _gameUid);	
	}
	
	public void reset(String _mobileUrl, String _src, String _platform, String _urs, String _sid, long _gameUid){
		mobileUrl = _mobileUrl;
		src = _src;
		coplatform = _platform;
		urs = _urs;
		sid = _sid;
		gameUid = _gameUid;
		// Each reset replaces vbrList with a new empty list, dropping earlier entries, while
		// cdnCandidate, cdnSel and vbrSel keep their values.
		vbrList = new ArrayList<String>();
	}
}
