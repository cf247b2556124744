// Stand-in for the AMap search SDK's BusRouteResult (remote service: route search). The app never asks for a
// bus route and only names this type in its callback, so it has no members.
package com.amap.api.services.route;

public class BusRouteResult {
}
