/*
 * Marker interface with no methods; implementing it adds a shared type and no behaviour.
 */
package com.zalravia.extensible.video.model;

public interface VideoModelMarker {
}
