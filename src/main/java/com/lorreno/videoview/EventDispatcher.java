/*
 * Declares a node of an event tree: dispatchEvent sends an event downward and reports whether it
 * was handled, and the parent and child links let an event be sent to the root.
 */
package com.lorreno.videoview;

public interface  EventDispatcher {
	
	boolean dispatchEvent(Event2 event);
	void dispatchEventToRoot(Event2 event);
	EventDispatcher getParentDispatcher();
	void setParentDispatcher(EventDispatcher dispatcher);
	void addChildDispatcher(EventDispatcher dispatcher);
    void removeChildDispatcher(EventDispatcher dispatcher);
}
