/*
 * Package-private holder carrying one TextView reference for code in this package.
 */
package com.briralix.ball.common.adapter;

import android.widget.TextView;

class ViewHolder {
	TextView listItem;
}
