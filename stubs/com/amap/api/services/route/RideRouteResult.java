// Stand-in for the Amap search SDK's RideRouteResult; the SDK's answers come from Amap's servers with an app key.
package com.amap.api.services.route;

/**
 * A ride route answer. No caller asks for ride routes, so it holds nothing.
 */
public class RideRouteResult {
}
