// Stand-in for the Amap search SDK's BusRouteResult; the SDK's answers come from Amap's servers with an app key.
package com.amap.api.services.route;

/**
 * A bus route answer. No caller asks for bus routes, so it holds nothing.
 */
public class BusRouteResult {
}
