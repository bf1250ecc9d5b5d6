// Stand-in for Apple's com.apple.eawt.QuitResponse, handed to the quit handler.
package com.apple.eawt;

public class QuitResponse {
}
