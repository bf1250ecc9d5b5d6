// Stand-in for Apple's com.apple.eawt.OpenFilesHandler (files opened through the Finder).
package com.apple.eawt;

public interface OpenFilesHandler {
	void openFiles(AppEvent.OpenFilesEvent e);
}
