package com.mm.android.playmodule.observer.event;

public class PlayModuleEvent {
}
