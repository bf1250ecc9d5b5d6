// Stand-in for Apple's com.apple.eawt.PreferencesHandler (macOS application menu: Preferences…).
package com.apple.eawt;

public interface PreferencesHandler {
	void handlePreferences(AppEvent.PreferencesEvent e);
}
