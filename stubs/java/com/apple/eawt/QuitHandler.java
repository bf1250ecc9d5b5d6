// Stand-in for Apple's com.apple.eawt.QuitHandler (macOS application menu: Quit).
package com.apple.eawt;

public interface QuitHandler {
	void handleQuitRequestWith(AppEvent.QuitEvent e, QuitResponse response);
}
