/*
 * Declares no fields or methods, so an instance holds no data.
 */
package com.briralix.ball.http.collector.model;

public class DownloadImageCollector {

}
