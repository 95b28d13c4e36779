/*
 * Marker type with no members, used as AppEventManager's observer type.
 */
package com.zalravia.base

interface FlutterLifecycleListener
