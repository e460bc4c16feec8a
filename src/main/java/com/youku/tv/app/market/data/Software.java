/*
 * An empty class with no fields or methods.
 */
package com.youku.tv.app.market.data;

public class Software {
}
