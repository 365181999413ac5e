/*
 * Stand-in for the Baidu map SDK's Overlay of its older (1.x) API (no registry serves the SDK): a
 * layer of a MapView.
 */
package com.baidu.mapapi;

/**
 * The older form of a map layer. The newer com.baidu.mapapi.map.Overlay is one and does the
 * drawing.
 */
public class Overlay {
}
