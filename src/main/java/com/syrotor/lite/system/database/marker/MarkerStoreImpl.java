/*
 * Keeps a bounded in-memory list of markers, newest first, and passes notifier objects to the
 * inherited forEach. Each logging method may first announce the message. It then builds a Marker
 * stamped with the current time and thread id. Under markersLock it evicts the oldest marker when
 * the list is full, and then prepends the new one. Eviction notifiers read markers.getLast()
 * themselves, so they are invoked inside the lock and before removeLast. getMarkers copies
 * matching entries under the same lock.
 */
package com.syrotor.lite.system.database.marker;

import java.util.LinkedList;
import java.util.List;

import com.syrotor.common.SystemUtils;
import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.util.CopyOnWriteCollector;

public final class MarkerStoreImpl extends CopyOnWriteCollector implements MarkerStore {
    private final Object markersLock = new Object();
    /**
     * This is the capacity read from config: a new marker evicts the oldest only when the size
     * equals this value.
     */
    private int maxMarkers;

    /**
     * Package-visible so the eviction notifiers can read the last (oldest) marker. Access it only
     * under markersLock.
     */
    LinkedList<Marker> markers = new LinkedList<Marker>();

    public MarkerStoreImpl(AppLogger system) {
        maxMarkers = system.getConfig().getInt("Max Marker Events");
    }

    @Override
    public final List<Marker> getMarkers(int maxEntries, Long afterTimestamp) {
        List<Marker> markers = new LinkedList<Marker>();
        synchronized (markersLock) {
            // The walk runs newest to oldest and stops at the first marker older than
            // afterTimestamp, so the result is the newest run with timestamp >= afterTimestamp,
            // still newest first.
            for (Marker marker : this.markers) {
                // A negative maxEntries means no limit; with maxEntries 2 and three qualifying
                // markers, the two newest are returned.
                if (markers.size() >= maxEntries && maxEntries >= 0) {
                    break;
                }

                // The break relies on the newest-first order that addFirst keeps; a timestamp
                // equal to afterTimestamp is included.
                if (afterTimestamp <= marker.getTimestamp()) {
                    markers.add(marker);
                } else {
                    break;
                }
            }
        }

        return markers;
    }

    @Override
    public final void logMessage(String message) {
        // This goes through logMarker with type Automatic, so sinks get the message with a null
        // identifier, and the marker stores empty source fields and line -1.
        logMarker("Automatic", message, "", "", "", -1);
    }

    @Override
    public final void logMessageWithIdentifier(String message, String identifier) {
        // Sinks hear of the message outside markersLock, before the marker is stored.
        forEach(new AutoMarkerNotifier(this, message, identifier));

        long currentTime = SystemUtils.now();
        Marker marker = new Marker("Automatic", currentTime, message, Thread
                .currentThread().getId(),
                identifier);

        synchronized (markersLock) {

            // When the list is full, sinks learn the oldest marker's identifier before removeLast
            // drops it, all while markersLock is held.
            if (markers.size() == maxMarkers) {
                forEach(new EvictedAutoMarkerNotifier(this));
                markers.removeLast();
            }
            markers.addFirst(marker);
        }
    }

    @Override
    public final void logMarker(String type, String message,
                                String fileName, String className, String methodName, int lineNumber) {
        // Only Automatic markers are announced before storing; User markers from logCallerMessage
        // are stored without a pair notification.
        if (type.equals("Automatic")) {
            forEach(new MarkerMessageNotifier(this, message));
        }

        long currentTime = SystemUtils.now();
        Marker marker = new Marker(type, currentTime, message, Thread
                .currentThread().getId(),
                fileName, className, methodName, lineNumber);

        synchronized (markersLock) {

            if (markers.size() == maxMarkers) {
                forEach(new EvictedMarkerNotifier(this));
                markers.removeLast();
            }
            markers.addFirst(marker);
        }
    }

    @Override
    public final void logCallerMessage(List<StackTraceElement> traceElements, String message) {
        if (traceElements == null || traceElements.isEmpty()) {
            throw new IllegalArgumentException("one of more of your input arguments are invalid");
        }

        // Only the first element is read, taken as the caller's frame.
        StackTraceElement caller = traceElements.get(0);
        logMarker("User", message, caller.getFileName(),
                caller.getClassName(), caller.getMethodName(), caller.getLineNumber());
    }

    @Override
    public final void logMessageWithSubIdentifier(String message, String subIdentifier) {
        // Sinks receive the sub-identifier in the identifier slot of onMarkerPair, the same
        // callback logMessageWithIdentifier uses.
        forEach(new SubMarkerNotifier(this, message, subIdentifier));

        long currentTime = SystemUtils.now();
        // The stored marker keeps subIdentifier and leaves identifier empty, so when it is later
        // evicted, sinks are told an empty identifier.
        Marker marker = new Marker("Automatic", currentTime, message, Thread
                .currentThread().getId(), subIdentifier, (byte) 0);

        synchronized (markersLock) {

            if (markers.size() == maxMarkers) {
                forEach(new EvictedSubMarkerNotifier(this));
                markers.removeLast();
            }
            markers.addFirst(marker);
        }
    }
}
