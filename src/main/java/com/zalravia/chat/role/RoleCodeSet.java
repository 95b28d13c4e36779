/*
 * Holds three package-private int codes, initialised to 1, 2 and 3.
 */
package com.zalravia.chat.role;

public class RoleCodeSet {

    int firstCode = 1;
    int secondCode = 2;
    int thirdCode = 3;
}
