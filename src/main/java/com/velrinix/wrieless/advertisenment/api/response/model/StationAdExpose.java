package com.velrinix.wrieless.advertisenment.api.response.model;

/**
 * The exposure of a station's ad that AdEngine reports, sent as JSON.
 */
public class StationAdExpose {
}
