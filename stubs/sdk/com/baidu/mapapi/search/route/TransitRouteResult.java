// Stand-in for Baidu's map SDK: a transit route result (the stand-in search plans no transit routes).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
