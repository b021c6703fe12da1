// Stand-in for Weex's component (not served): fireEvent passes each event on to the list the caller reads.
package com.taobao.weex.ui.component;

import java.util.ArrayList;
import java.util.List;

public class WXComponent {
    public final List<String> firedEvents = new ArrayList<>();

    public void fireEvent(String type) {
        firedEvents.add(type);
    }
}
