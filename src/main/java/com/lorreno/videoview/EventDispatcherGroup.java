/*
 * Keeps the child list and parent link for an owning dispatcher, so the owner can hand its tree
 * bookkeeping to this group. Events sent down go to the children in the order they were added,
 * until one handles them. Events sent to the root climb parent links, starting from the owner.
 */
package com.lorreno.videoview;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcherGroup implements  EventDispatcher {
	private final String tag = EventDispatcherGroup.class.getSimpleName();
	private List<EventDispatcher> childDispatchers;
	/**
	 * Children get the owner as their parent, not this group, and root lookups start from the
	 * owner.
	 */
	private EventDispatcher owner;
	private EventDispatcher parentDispatcher;
	
	public EventDispatcherGroup(EventDispatcher dispatcher){
		owner = dispatcher;
		childDispatchers = new ArrayList<EventDispatcher>();
	}
	
	/*
	 * Dispatcher Event to child Dispatchers , if some dispatcher deal with this event return true ,  otherwise return false
	 */
	@Override
	public boolean dispatchEvent(final Event2 event){
		if(NullChecks.isNull(childDispatchers)){
			Logger2.error(tag, "dispatchEvent returned: mChildDispatchers == null");
			return false;
		}
		if(NullChecks.isNull(event)){
			Logger2.error(tag, "dispatchEvent returned: event == null");
			return false;
		}
		// The first child that returns true ends the loop, so children added later never see that
		// event.
		for(EventDispatcher dispatcher : childDispatchers){
			if(dispatcher.dispatchEvent(event)) {
				return true;
			}
		}
		return false;
		
	}

	@Override
	public void dispatchEventToRoot(Event2 event) {
		EventDispatcher rootDispatcher = getRootDispatcher(owner);
		rootDispatcher.dispatchEvent(event);
	}
	
	@Override
	public EventDispatcher getParentDispatcher() {
		return parentDispatcher;
	}
	
	@Override
	public void setParentDispatcher(EventDispatcher dispatcher) {
		parentDispatcher = dispatcher;
	}
	
	@Override
	public void addChildDispatcher(EventDispatcher dispatcher) {
		// Duplicates, judged by equals, are ignored, so a child is tried at most once per event.
		if(childDispatchers.contains(dispatcher)){
			return;
		}
		childDispatchers.add(dispatcher);
		dispatcher.setParentDispatcher(owner);
	}
	
	/**
	 * Recurses until it reaches a node with no parent. For example, if A's parent is B and B has
	 * none, passing A returns B.
	 */
	EventDispatcher getRootDispatcher(EventDispatcher dispatcher) {
		EventDispatcher parent = dispatcher.getParentDispatcher();
		if(parent == null){
			return dispatcher;
		}
		return getRootDispatcher(parent);
	}
	
	

	@Override
	public void removeChildDispatcher(EventDispatcher dispatcher) {
		this.childDispatchers.remove(dispatcher);
	}
	
	

	public List<EventDispatcher> getChildDispatchers() {
		return childDispatchers;
	}
}
