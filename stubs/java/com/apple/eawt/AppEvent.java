// Stand-in for Apple's com.apple.eawt.AppEvent and the events handed to its handlers.
package com.apple.eawt;

public abstract class AppEvent {
	public static class AboutEvent extends AppEvent {
	}

	public static class OpenFilesEvent extends AppEvent {
	}

	public static class PreferencesEvent extends AppEvent {
	}

	public static class QuitEvent extends AppEvent {
	}
}
