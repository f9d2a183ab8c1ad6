// Stand-in for the sticky-headers library (com.brandongogetap:stickyheaders is not served): marks an
// adapter item that is a header.
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
