/*
 * Shows the result screen after a hotel order is placed. onCreate reads the order id and the
 * guaranteed flag from the extras, then binds the views and sets the tip and title: 1 means paid,
 * 0 means booked. One tap target opens the dialer with a fixed service number, and the other
 * returns to HotelHomeActivity.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;

public class HotelOrderResultActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titlebar;
    private TextView hotel_result_order_num,hotel_result_tips,hotel_result_telephone;
    private Button hotel_result_continue;
    /**
     * Defaults to empty, so without extras the order-number line shows only its label.
     */
    private String escOrderid="";
    private int guaranteed = 0;//1支付 0 预定
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_activity_hotel_order_result);
        titlebar = requestTitleBar();
        // initDatas must come before initViews, because initViews reads escOrderid and guaranteed.
        initDatas();
        initViews();
        // Any value other than 0 or 1 leaves both the tip and the title unchanged.
        if(1 == guaranteed){
            hotel_result_tips.setText("您的订单已经支付成功");
            titlebar.setTitle("支付成功");
        }else if(guaranteed == 0){
            hotel_result_tips.setText("您的订单已经预定成功");
            titlebar.setTitle("预定成功");
        }
    }
    
    private void initDatas(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            escOrderid = bundle.getString("hotel_escOrderid");
            // A missing "guaranteed" key yields 0, so the booked wording is the default.
            guaranteed = bundle.getInt("guaranteed");
        }       
    }
    
    private void initViews(){
        hotel_result_order_num = (TextView) findViewById(R.id.hotel_result_order_num);
        hotel_result_order_num.setText("订单号："+escOrderid);
        hotel_result_tips = (TextView) findViewById(R.id.hotel_result_tips);
        if(1 == guaranteed){
            hotel_result_tips.setText("您的订单已经支付成功");
        }else if(guaranteed == 0){
            hotel_result_tips.setText("您的订单已经预定成功");
        }        
        hotel_result_telephone = (TextView) findViewById(R.id.hotel_result_telephone);
        hotel_result_telephone.setOnClickListener(this);
        hotel_result_continue = (Button) findViewById(R.id.hotel_result_continue);
        hotel_result_continue.setOnClickListener(this);
    }
    
    @Override
    public String getName() {
        return "HOTELSUCCESS";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hotel_result_telephone) {
            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call.
            Uri uri = Uri.parse("tel:11185");
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(phoneIntent);
        } else if (v.getId() == R.id.hotel_result_continue) {
            Intent intent = new Intent(this, HotelHomeActivity.class);
            // CLEAR_TOP closes the screens above an existing HotelHomeActivity, so the user
            // returns to it instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        
    }

}
