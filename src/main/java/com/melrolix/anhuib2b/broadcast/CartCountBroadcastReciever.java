/*
 * Updates a cart badge text view from broadcasts carrying an int extra named count, showing the
 * number when it is positive and hiding the view otherwise.
 */
package com.melrolix.anhuib2b.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

public class CartCountBroadcastReciever extends BroadcastReceiver {

    private TextView countView;
    private int count;

    public CartCountBroadcastReciever(TextView countView) {
        this.countView = countView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, so the badge is hidden.
        count = intent.getIntExtra("count", 0);
        if (count > 0) {
            countView.setText(String.valueOf(count));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
    }
}
