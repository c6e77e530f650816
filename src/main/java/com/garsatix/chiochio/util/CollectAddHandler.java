/*
 * CollectHandler subclass whose only change is setting added to true after the parent constructor
 * runs.
 */
package com.garsatix.chiochio.util;

/**
 * Handles the coll reply as CollectHandler handles cancelColl, reporting the room as collected.
 */
class CollectAddHandler extends CollectHandler {
    CollectAddHandler(CollectHelper ch) {
        super(ch);
        added = true;
    }
}
