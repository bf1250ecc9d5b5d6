// Stand-in for Apple's com.apple.eawt.AboutHandler (macOS application menu: About…).
package com.apple.eawt;

public interface AboutHandler {
	void handleAbout(AppEvent.AboutEvent e);
}
