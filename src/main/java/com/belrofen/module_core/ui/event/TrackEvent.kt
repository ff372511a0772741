/*
 * Pairs an event name with its value. By default the name is empty and the value is a fresh
 * EventValue.
 */
package com.belrofen.module_core.ui.event

class TrackEvent(var eventName: String = "", var eventValue:EventValue = EventValue()) {
    override fun toString(): String {
        return "TrackEvent(event_name=$eventName, event_value=$eventValue)"
    }
}
