// Stand-in for the Amap search SDK's DriveRouteResult; the SDK's answers come from Amap's servers with an app key.
package com.amap.api.services.route;

/**
 * A drive route answer. No caller asks for drive routes, so it holds nothing.
 */
public class DriveRouteResult {
}
