// Stand-in for the sticky-headers library (com.brandongogetap:stickyheaders is not served): gives
// the layout manager the adapter's items, in adapter order, to find the headers among them.
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

public interface StickyHeaderHandler {

    List<?> getAdapterData();
}
