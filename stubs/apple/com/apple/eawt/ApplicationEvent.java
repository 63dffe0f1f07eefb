// Stand-in for the Mac's own com.apple.eawt.ApplicationEvent, compiled in only where the OS is not
// a Mac.
package com.apple.eawt;

public class ApplicationEvent {
}
