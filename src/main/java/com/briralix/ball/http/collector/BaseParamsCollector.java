/*
 * Empty base type for request-parameter objects, such as CommentDeleteParams.
 */
package com.briralix.ball.http.collector;

public class BaseParamsCollector {
}
