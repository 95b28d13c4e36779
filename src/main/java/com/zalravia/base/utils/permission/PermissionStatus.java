/*
 * The three outcomes a permission request can record.
 */
package com.zalravia.base.utils.permission;

enum PermissionStatus {
    GRANTED,
    DENIED,
    NOT_FOUND
}
