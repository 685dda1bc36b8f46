/*
 * Connects two groups of four clickable layouts, the ADA order options and the retailer order
 * options, to two shared click listeners. onCreate sets activity_test first, because initADA and
 * initRetailer look up their views in that layout. Each listener works out which layout was tapped
 * by switching on the view's id. The container layouts llLayoutADA and llLayoutRetailer are looked
 * up and kept in fields.
 */
package coop.amul.orderapp;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class TestActivity extends AppCompatActivity {


    private LinearLayout llLayoutADA, llAMAddOrder, llAMReviewOrder, llADAPMOrder, llADAPMReviewOrder;

    private LinearLayout llLayoutRetailer, llAMRetailerOrder, llPMRetailerOrder, llRetailerPendingOrder, llRetailerSubmitOrder;



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initADA();
        initRetailer();
    }

    private void initADA() {
        llLayoutADA = findViewById(R.id.llLayoutADA);

        llAMAddOrder = findViewById(R.id.llAMAddOrder);
        llAMReviewOrder = findViewById(R.id.llAMReviewOrder);
        llADAPMOrder = findViewById(R.id.llADAPMOrder);
        llADAPMReviewOrder = findViewById(R.id.llADAPMReviewOrder);

        // All four layouts share one listener instance. It is already set up when this runs,
        // because field initializers complete before onCreate is called.
        llAMAddOrder.setOnClickListener(onClickADA);
        llAMReviewOrder.setOnClickListener(onClickADA);
        llADAPMOrder.setOnClickListener(onClickADA);
        llADAPMReviewOrder.setOnClickListener(onClickADA);
    }

    private void initRetailer() {

        llLayoutRetailer = findViewById(R.id.llLayoutRetailer);

        llAMRetailerOrder = findViewById(R.id.llAMRetailerOrder);
        llPMRetailerOrder = findViewById(R.id.llPMRetailerOrder);
        llRetailerPendingOrder = findViewById(R.id.llRetailerPendingOrder);
        llRetailerSubmitOrder = findViewById(R.id.llRetailerSubmitOrder);

        // As with the ADA group, the four retailer layouts share onClickRetailer and are told
        // apart only by their view ids.
        llAMRetailerOrder.setOnClickListener(onClickRetailer);
        llPMRetailerOrder.setOnClickListener(onClickRetailer);
        llRetailerPendingOrder.setOnClickListener(onClickRetailer);
        llRetailerSubmitOrder.setOnClickListener(onClickRetailer);


    }


    private View.OnClickListener onClickADA = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id. An id not listed here matches no case and does
            // nothing.
            switch (v.getId()) {

                case R.id.llAMAddOrder:

                    break;
                case R.id.llAMReviewOrder:

                    break;

                case R.id.llADAPMOrder:

                    break;

                case R.id.llADAPMReviewOrder:

                    break;
            }
        }
    };

    private View.OnClickListener onClickRetailer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.llAMRetailerOrder:

                    break;
                case R.id.llPMRetailerOrder:

                    break;

                case R.id.llRetailerPendingOrder:

                    break;

                case R.id.llRetailerSubmitOrder:

                    break;
            }
        }
    };
}
