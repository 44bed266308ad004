/*
 * Stand-in for the AMap search SDK's walk part of a bus route's step (com.amap.api.services.route.RouteBusWalkItem): a walk path.
 */
package com.amap.api.services.route;

public class RouteBusWalkItem extends WalkPath {
}
