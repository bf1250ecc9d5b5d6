// Stand-in for Apple's com.apple.eawt.Application (present only in Apple's JDKs on macOS).
// It keeps its one instance and the handlers it is handed, where the macOS menu's part
// (About…, Quit) would call them.
package com.apple.eawt;

public class Application {
	private static final Application application = new Application();
	public AboutHandler aboutHandler;
	public OpenFilesHandler openFilesHandler;
	public PreferencesHandler preferencesHandler;
	public QuitHandler quitHandler;

	public static Application getApplication() {
		return application;
	}

	public void setAboutHandler(AboutHandler handler) {
		aboutHandler = handler;
	}

	public void setOpenFileHandler(OpenFilesHandler handler) {
		openFilesHandler = handler;
	}

	public void setPreferencesHandler(PreferencesHandler handler) {
		preferencesHandler = handler;
	}

	public void setQuitHandler(QuitHandler handler) {
		quitHandler = handler;
	}
}
