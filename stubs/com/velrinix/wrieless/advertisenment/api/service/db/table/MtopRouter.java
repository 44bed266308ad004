package com.velrinix.wrieless.advertisenment.api.service.db.table;

/**
 * Stand-in for a table row of the ad SDK's cache (ads are not rebuilt); the ad SDK keeps no rows here.
 */
public class MtopRouter {
}
