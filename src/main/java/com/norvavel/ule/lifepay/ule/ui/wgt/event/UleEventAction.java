/*
 * Wraps one Action in an event built with a fixed id, so the action travels with the event.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

import com.norvavel.ule.lifepay.ule.ui.Action;

public class UleEventAction extends UleEvent {
    public Action act;

    public UleEventAction(Action act) {
        super(4608);
        this.act = act;
    }
}
