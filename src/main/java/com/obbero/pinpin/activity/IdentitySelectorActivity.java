/*
 * Lets the user choose between two roles before entering the app. Both buttons mark in the
 * application object that a choice has been made. The car button stores access type true and the
 * passenger button stores false. Each then opens HomeActivity.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbero.pinpin.R;

/**
 * 选择身份
 */
public class IdentitySelectorActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_identity_selector);
        TextView btn_car_top = (TextView) findViewById(R.id.btn_identity_car);
        btn_car_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.setIschooseAccessType(true);
                application.setAccessType(true);
                Intent itCar = new Intent(IdentitySelectorActivity.this, HomeActivity.class);
                startActivity(itCar);
                // Finishing removes this screen from the back stack, so pressing back in
                // HomeActivity does not return to the role choice.
                finish();
            }
        });
        TextView btn_identity_passenger_top = (TextView) findViewById(R.id.btn_identity_passenger);
        btn_identity_passenger_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.setIschooseAccessType(true);
                application.setAccessType(false);
                Intent itCar = new Intent(IdentitySelectorActivity.this, HomeActivity.class);
                startActivity(itCar);
                finish();
            }
        });
    }
}
